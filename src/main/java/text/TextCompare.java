package text;

import java.util.Objects;

public final class TextCompare {

    public static boolean areSame(String first, String second) {
        return Objects.equals(first, second);
    }
}
