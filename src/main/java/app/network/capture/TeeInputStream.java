/*
 * Wraps an input stream so that bytes read through it are also written to each added output, up to
 * a byte limit. Skip, mark, reset and available pass straight to the source; only the three read
 * methods copy. Once a chunk would push the copied total past the limit, overflowed stays set and
 * copying stops, while reads keep returning data. The outputs then hold exactly the bytes read
 * before the first overflowing chunk.
 */
package app.network.capture;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class TeeInputStream extends InputStream {
    private final InputStream source;
    private final List<OutputStream> outputs = new ArrayList<>();

    private int limit = Integer.MAX_VALUE;
    private int bytesCopied;
    private boolean overflowed;
    private OverflowListener overflowListener;

    public TeeInputStream(InputStream from) {
        source = from;
    }

    public TeeInputStream setLimit(int bytes) {
        limit = bytes;
        return this;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();

        if (overflowListener != null)
            overflowListener.onOverflow();
    }

    @Override
    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int result = source.read(buffer);

        if (!overflowed && result > 0) {
            // A chunk is copied whole or not at all. With a limit of 20480 and 20000 bytes already
            // copied, a 600-byte read gives 20600 > 20480, so none of it is copied and overflowed
            // is set.
            if ((bytesCopied + result) > limit) {
                overflowed = true;
            } else {
                // This overload fills buffer from index 0, so the copy starts at 0 as well.
                for (OutputStream out : outputs)
                    out.write(buffer, 0, result);

                bytesCopied += result;
            }
        }

        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Skipped bytes never reach the outputs and do not count towards the limit. Bytes read
        // again after reset are copied and counted again.
        return source.skip(byteCount);
    }

    public TeeInputStream setOverflowListener(OverflowListener l) {
        overflowListener = l;
        return this;
    }

    public void addOutput(OutputStream out) {
        outputs.add(out);
    }

    public boolean isOverflowed() {
        return overflowed;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int result = source.read(buffer, offset, count);

        if (!overflowed && result > 0) {
            if ((bytesCopied + result) > limit) {
                overflowed = true;
            } else {
                for (OutputStream out : outputs)
                    out.write(buffer, offset, result);

                bytesCopied += result;
            }
        }

        return result;
    }

    @Override
    public int read() throws IOException {
        int result = source.read();

        if (!overflowed && result >= 0) {
            // Single bytes are copied while fewer than limit have gone out. With a limit of 3, the
            // fourth byte sets overflowed instead of being copied.
            if (bytesCopied >= limit) {
                overflowed = true;
            } else {
                for (OutputStream out : outputs)
                    out.write(result);

                bytesCopied++;
            }
        }

        return result;
    }

    public interface OverflowListener {
        void onOverflow();
    }
}
