package com.jalvibex.library.network.data;

/**
 * The bytes of a body copied while the app streamed it, up to the capture limit.
 */
public class BufferInfo {
    public boolean IsExceeded;
    public byte[] Buffer;
    public int FilledBufferLength;
}
