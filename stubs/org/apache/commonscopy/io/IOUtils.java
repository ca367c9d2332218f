// Stand-in for a renamed copy of Apache commons-io IOUtils (no registry serves it under this
// name; commons-io is not on the class path): reading a whole stream as text.
package org.apache.commonscopy.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class IOUtils {

    public static String toString(InputStream input, Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = input.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), charset == null ? Charset.defaultCharset() : charset);
    }
}
