/*
 * Forwards every write to the target stream and copies it to each added output until the copied
 * total would pass a limit. After that, overflowed stays true and only the target receives data.
 * flush and close reach the target first, then every output.
 */
package app.network.capture;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class TeeOutputStream extends OutputStream {
    private final OutputStream target;
    private final List<OutputStream> outputs = new ArrayList<>();

    private int limit = Integer.MAX_VALUE;
    private int bytesCopied;
    private boolean overflowed;

    public TeeOutputStream(OutputStream body) {
        target = body;
    }

    public TeeOutputStream setLimit(int bytes) {
        limit = bytes;
        return this;
    }

    @Override
    public void close() throws IOException {
        // The outputs are closed together with the target, so this stream takes ownership of any
        // output added to it.
        target.close();

        for (OutputStream out : outputs)
            out.close();
    }

    @Override
    public void flush() throws IOException {
        target.flush();

        for (OutputStream out : outputs)
            out.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        // The target is written before the copies, so if it throws, nothing is copied and
        // bytesCopied stays unchanged.
        target.write(oneByte);

        if (!overflowed) {
            if (bytesCopied >= limit) {
                overflowed = true;
            } else {
                for (OutputStream out : outputs)
                    out.write(oneByte);

                bytesCopied++;
            }
        }
    }

    public void addOutput(OutputStream out) {
        outputs.add(out);
    }

    public boolean isOverflowed() {
        return overflowed;
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        target.write(buffer);

        if (!overflowed) {
            // Copying is all-or-nothing per call. With a limit of 10 and 8 bytes copied, a 3-byte
            // write makes 11 > 10, so neither it nor any later write is copied.
            if ((bytesCopied + buffer.length) > limit) {
                overflowed = true;
            } else {
                for (OutputStream out : outputs)
                    out.write(buffer);

                bytesCopied += buffer.length;
            }
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        target.write(buffer, offset, count);

        if (!overflowed) {
            if ((bytesCopied + count) > limit) {
                overflowed = true;
            } else {
                for (OutputStream out : outputs)
                    out.write(buffer, offset, count);

                bytesCopied += count;
            }
        }
    }
}
