package say.penis.share;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits, for share, round and usage ids.
 */
public final class RandomString {
    private static final String SYMBOLS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    // SecureRandom is safe to share between threads.
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomString() {}

    public static String get(int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length()));
        }
        return new String(chars);
    }
}
