package com.jalvibex.library.util;

import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Locale;

public class StringUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Fills {0}, {1}... placeholders with the arguments, formatted for the default locale.
     */
    public static String formatWithDefaultLocale(String pattern, Object... args) {
        return new MessageFormat(pattern, Locale.getDefault()).format(args);
    }

    public static String getLineSeparator() {
        return System.getProperty("line.separator", "\n");
    }

    /**
     * A null or empty charset name means the default charset.
     */
    public static String convertToString(byte[] bytes, String charsetName) {
        Charset charset = isNullOrEmpty(charsetName) ? Charset.defaultCharset() : Charset.forName(charsetName);
        return new String(bytes, charset);
    }

    /**
     * "a.b.Outer$Inner" gives "Inner".
     */
    public static String getSimpleClassName(String className) {
        if (className == null) {
            return null;
        }
        int cut = Math.max(className.lastIndexOf('.'), className.lastIndexOf('$'));
        return className.substring(cut + 1);
    }
}
