/*
 * Holds the signed-in user id and a lenient integer parser.
 */
package migupak.core;

public class Util {

    public static String userId = null;

    /**
     * Leading and trailing white space and zero bytes are ignored, so "1800000\n\0\0" reads as
     * 1800000; anything else that is not a number gives the fallback.
     */
    public static int parseInt(String text, int fallback) {
        try {
            // trim drops every char up to U+0020, which covers '\n' and '\0'; a null text throws
            // inside trim and gives the fallback.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
