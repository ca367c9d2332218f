// Stand-in for a renamed copy of OkHttp's MediaType (no registry serves it under this name): it
// hands on to okhttp3.MediaType of the served OkHttp.
package okhttp3copy;

import java.nio.charset.Charset;

public final class MediaType {
    private final okhttp3.MediaType type;

    private MediaType(okhttp3.MediaType type) {
        this.type = type;
    }

    /**
     * Null for a value that is not a media type.
     */
    public static MediaType parse(String value) {
        okhttp3.MediaType parsed = okhttp3.MediaType.parse(value);
        return parsed == null ? null : new MediaType(parsed);
    }

    public String type() { return type.type(); }
    public String subtype() { return type.subtype(); }
    public Charset charset() { return type.charset(); }

    @Override
    public String toString() { return type.toString(); }
}
