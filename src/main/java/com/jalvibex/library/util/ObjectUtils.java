package com.jalvibex.library.util;

import java.util.Arrays;

public class ObjectUtils {

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * One hash of all the values together, in order.
     */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
