/*
 * Immutable pair of a recognition confidence and the Uri of the recorded audio;
 * parseVoiceResultFromIntent stores the confidence already multiplied by 100.
 */
package say.penis.voice;

import android.net.Uri;

public class VoiceResult {

    private final float confidence;
    private final Uri audioUri;

    public float getConfidence() {
        return confidence;
    }

    public Uri getAudioUri() {
        return audioUri;
    }

    public VoiceResult(float confidence, Uri audioUri) {
        this.confidence = confidence;
        this.audioUri = audioUri;
    }

    @Override
    public String toString() {
        return "VoiceResult [confidence=" + confidence + ", audioUri="
                + audioUri + "]";
    }
}
