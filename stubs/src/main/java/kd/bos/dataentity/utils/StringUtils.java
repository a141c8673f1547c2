// Stand-in for the host platform's string utilities.
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static String join(Object[] items, String separator) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            joined.append(i == 0 ? "" : separator).append(items[i]);
        }
        return joined.toString();
    }
}
