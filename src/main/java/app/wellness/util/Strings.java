/*
 * Joins strings with the separator only between items: join("-", "a", "b", "c") gives "a-b-c", a
 * single item comes back alone, and no items give an empty string.
 */
package app.wellness.util;

public class Strings {
    public static String join(String sep, String... strings) {
        int count = strings.length;
        if (count == 0) {
            return "";
        }
        StringBuilder out = new StringBuilder(strings[0]);
        for (int i = 1; i < count; i++) {
            out.append(sep).append(strings[i]);
        }
        return out.toString();
    }
}
