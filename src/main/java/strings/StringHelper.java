/*
 * Joins two strings by forwarding to TextHelper.concat; the class cannot be instantiated.
 */
package strings;

import text.TextHelper;

public final class StringHelper {
    private StringHelper() {
    }

    public static String join(String first, String second) {
        return TextHelper.concat(first, second);
    }
}
