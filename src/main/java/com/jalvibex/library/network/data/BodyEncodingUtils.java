package com.jalvibex.library.network.data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class BodyEncodingUtils {

    /**
     * A stream of the decoded body; Other and None give the stream as it is.
     */
    public static InputStream wrapWithDecodeStream(InputStream stream, BodyEncoding encoding) throws IOException {
        if (encoding == BodyEncoding.Gzip) {
            return new GZIPInputStream(stream);
        }
        if (encoding == BodyEncoding.Deflate) {
            return new InflaterInputStream(stream);
        }
        return stream;
    }

    public static InputStream getDecodeStream(BodyEncoding encoding, byte[] data) throws IOException {
        return wrapWithDecodeStream(new ByteArrayInputStream(data), encoding);
    }
}
