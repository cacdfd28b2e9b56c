/*
 * Two plain concatenation helpers. appendAndBuild also mutates the caller's builder, which keeps
 * the appended text.
 */
package text;

public final class TextHelper {
    private TextHelper() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
