package com.jalvibex.library.encode.mediacodec;

import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

/**
 * Colour conversion of screen frames for the video encoder.
 */
public class VideoUtilities {

    /**
     * Converts an RGBA frame srcWidth pixels wide into the encoder's YUV420 layout, scaling it
     * to width x height; rows from firstRow up to lastRow of the source are used. Returns the bytes
     * written, or 0 for a colour format it can't write.
     */
    public static Integer rgbaToYuv420(ByteBuffer src, int srcWidth, ByteBuffer dst, Integer colorFormat, int width, int height, int firstRow, int lastRow) {
        if (colorFormat == null) {
            return 0;
        }
        boolean planar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
        boolean semiPlanar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
        if (!planar && !semiPlanar) {
            return 0;
        }
        int rowStride = srcWidth * 4;
        int srcHeight = Math.max(1, lastRow - firstRow);
        int ySize = width * height;
        int uvBase = dst.position() + ySize;
        int base = dst.position();
        for (int y = 0; y < height; y++) {
            int sy = firstRow + y * srcHeight / height;
            for (int x = 0; x < width; x++) {
                int p = sy * rowStride + (x * srcWidth / width) * 4;
                int r = src.get(p) & 0xFF, g = src.get(p + 1) & 0xFF, b = src.get(p + 2) & 0xFF;
                dst.put(base + y * width + x, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if ((x & 1) == 0 && (y & 1) == 0) {
                    byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    int c = (y / 2) * (width / 2) + x / 2;
                    if (planar) {
                        dst.put(uvBase + c, u);
                        dst.put(uvBase + ySize / 4 + c, v);
                    } else {
                        dst.put(uvBase + 2 * c, u);
                        dst.put(uvBase + 2 * c + 1, v);
                    }
                }
            }
        }
        return ySize * 3 / 2;
    }
}
