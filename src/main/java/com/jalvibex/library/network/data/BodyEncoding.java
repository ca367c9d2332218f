package com.jalvibex.library.network.data;

/**
 * The Content-Encoding of a body.
 */
public enum BodyEncoding {
    None,
    Gzip,
    Deflate,
    Other;

    /**
     * A missing or "identity" header is None; an encoding this can't decode is Other.
     */
    public static BodyEncoding parse(String contentEncoding) {
        if (contentEncoding == null || contentEncoding.trim().isEmpty() || "identity".equalsIgnoreCase(contentEncoding.trim())) {
            return None;
        }
        if ("gzip".equalsIgnoreCase(contentEncoding.trim())) {
            return Gzip;
        }
        if ("deflate".equalsIgnoreCase(contentEncoding.trim())) {
            return Deflate;
        }
        return Other;
    }

    public static boolean hasEncoding(BodyEncoding encoding) {
        return encoding != null && encoding != None;
    }
}
