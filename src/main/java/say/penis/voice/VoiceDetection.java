/*
 * Starts the platform speech recognizer with request code VOICE_DETECT_ACTIVITY_ID, asking it to
 * also return the recorded audio, and turns the returned Intent into an optional VoiceResult. The
 * caller must handle the result in its onActivityResult, match the request code and pass the
 * Intent to parseVoiceResultFromIntent.
 */
package say.penis.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public final class VoiceDetection {

    private VoiceDetection() {}

    public static final int VOICE_DETECT_ACTIVITY_ID = 218;

    public static void launchRecordVoiceActivity(Fragment callingFragment) {
        try {
            callingFragment.startActivityForResult(getVoiceRecognizerIntent(), VOICE_DETECT_ACTIVITY_ID);
        } catch (final ActivityNotFoundException e) {
            // No activity can handle the speech intent: the exception is reported to Crashlytics
            // and the user sees a long toast instead.
            logAndInformUser(callingFragment.getActivity(), e);
        }
    }

    public static void launchRecordVoiceActivity(Activity callingActivity) {
        try {
            callingActivity.startActivityForResult(getVoiceRecognizerIntent(), VOICE_DETECT_ACTIVITY_ID);
        } catch (final ActivityNotFoundException e) {
            logAndInformUser(callingActivity, e);
        }
    }

    private static void logAndInformUser(Activity callingActivity, final ActivityNotFoundException e) {
        Crashlytics.logException(e);
        Toast.makeText(
                callingActivity,
                "Sorry but it looks like your device is unable to recognize audio.",
                Toast.LENGTH_LONG).show();
    }

    private static Intent getVoiceRecognizerIntent() {
        final Intent voiceDetectIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // These extras ask the recognizer to return the captured audio as AMR through the result
        // Intent's data Uri.
        voiceDetectIntent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
        voiceDetectIntent.putExtra("android.speech.extra.GET_AUDIO", true);
        voiceDetectIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say " + PENIS + ".");
        return voiceDetectIntent;
    }

    public static final String PENIS = "penis";

    /**
     * Expects extras holding a non-empty results list. Only an exact, case-sensitive match of the
     * top result with "penis" scores, and a confidence of 0.873 becomes 87.3; absent is returned
     * when the audio Uri or the confidences are missing or the top result differs.
     */
    public static Optional<VoiceResult> parseVoiceResultFromIntent(Intent data) {
        final Bundle bundle = data.getExtras();
        final ArrayList<String> matches = bundle.getStringArrayList(RecognizerIntent.EXTRA_RESULTS);
        final Uri audioUri = data.getData();

        if(audioUri == null) {
            Crashlytics.logException(new RuntimeException("Null audio uri returned from voice recognition intent"));
            return Optional.absent();
        }

        if (PENIS.equals(matches.get(0))) {
            float[] confidences = bundle.getFloatArray(RecognizerIntent.EXTRA_CONFIDENCE_SCORES);
            if (confidences != null) {
                return Optional.of(new VoiceResult(confidences[0] * 100, audioUri));
            }
        }
        return Optional.absent();
    }

    public static List<String> getMatches(Intent data) {
        return data.getExtras().getStringArrayList(RecognizerIntent.EXTRA_RESULTS);
    }

    @SuppressLint("DefaultLocale")
    public static String prettyPrintScore(float score)  {
        // Three decimals in the default locale, so 87.3f prints "87.300" or "87,300" depending on
        // device settings.
        return String.format("%.3f", score);
    }
}
