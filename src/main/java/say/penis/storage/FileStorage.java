/*
 * Creates, lists and fills recording files in the app's private files directory. Each new file is
 * named with a fixed prefix, the installation id and the current time in milliseconds, and listing
 * finds files again by that prefix alone. convertAudioUriToFile reads audio from a content URI
 * through the content resolver and copies it into a freshly named file.
 */
package say.penis.storage;

import android.content.Context;
import android.net.Uri;

import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;

import install.utils.Installation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Handles storing audio to the file system.
 */
public final class FileStorage {
    private static final String RECORDING_PREFIX = "recording";

    private FileStorage() {
        // Util class.
    }

    public static File getNewRecordingFile(Context context) {
        // With installation id "abc" at time 1234 the name is "recording_abc_1234"; nothing is
        // created on disk until a stream is opened on it.
        return new File(context.getFilesDir(), RECORDING_PREFIX + "_" + Installation.id(context) + "_" + System.currentTimeMillis());
    }

    public static List<File> getAllRecordingFileNames(Context context) {
        String[] recordings = context.getFilesDir().list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches any name starting with "recording", not only names built by
                // getNewRecordingFile.
                return name.startsWith(RECORDING_PREFIX);
            }
        });

        List<File> recordingFiles = Lists.newArrayListWithCapacity(recordings.length);
        for(String fileName : recordings) {
            // list() returns bare names, so each is joined back onto the files directory to give a
            // full path.
            recordingFiles.add(new File(context.getFilesDir(), fileName));
        }

        return recordingFiles;
    }

    public static File convertAudioUriToFile(Uri audioUri, Context context) throws IOException {
        File recordingFile = null;

        // A null URI returns null and creates no file.
        if(audioUri != null) {
            InputStream audioIn = new BufferedInputStream(context.getContentResolver().openInputStream(audioUri));
            try {
                // The target file is named only after the input stream opened, so a URI that
                // cannot be opened leaves nothing behind.
                recordingFile = FileStorage.getNewRecordingFile(context);

                OutputStream audioOut = new BufferedOutputStream(new FileOutputStream(recordingFile));
                try {
                    // Copies until the input reaches end of stream; the nested finally blocks
                    // close the output, then the input, even if the copy throws.
                    ByteStreams.copy(audioIn, audioOut);
                } finally {
                    audioOut.close();
                }
            } finally {
                audioIn.close();
            }
        }

        return recordingFile;
    }
}
