/*
 * Encodes a stream of raw frames to AVC (H.264) with MediaCodec and writes the output into an MP4
 * file through MediaMuxer. A caller runs initialize2 while the state is Stopped to pick the
 * encoder and build the format. Next, setOutputPath opens the muxer and configures and starts the
 * codec, then encodeFrame or encodeFrames queue frames. Last, stop flushes the remaining output
 * and releases codec and muxer. Each queued external frame is copied into lastFrame, so gaps and
 * the end of a run can be filled by repeating it. Encoder lookup runs on a shared executor under a
 * static lock with an 8 second timeout, and the chosen encoder name, size and format are cached in
 * a static EncoderConfig shared by all instances.
 */
package app.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.NoVideoReason;
import com.jalvibex.library.encode.mediacodec.VideoUtilities;
import com.jalvibex.library.VideoSettings;
import com.jalvibex.library.util.StringUtils;

import app.log.FileUtils;
import app.log.Holder;
import app.log.IntSize;
import app.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class VideoEncoder {

    private static final String            TAG           = "a";
    /**
     * Held by the encoder-creation task so that lookups and writes of sharedConfig from different
     * instances do not interleave.
     */
    private static final Object            lock          = new Object();
    /**
     * Cached encoder choice shared by every instance; the first successful createEncoder fills it,
     * and later calls reuse its encoder name and only swap the size.
     */
    private static volatile EncoderConfig  sharedConfig;
    /**
     * Stopped until resetEncoder configures and starts the codec (Initialized); encodeInternal
     * moves it to HasData, and flush returns it to Initialized.
     */
    private                 EncoderState   state         = EncoderState.Stopped;
    /**
     * Byte count queued per input buffer, computed by updateFrameSize.
     */
    private                 int            frameSize;
    private        volatile MediaCodec     codec;
    private                 MediaFormat    format;
    private                 MediaMuxer     muxer;
    /**
     * Muxer track for the video samples; only valid once muxerStarted is true.
     */
    private                 int            trackIndex;
    private                 Integer        colorFormat;
    private                 boolean        muxerStarted;
    /**
     * Timestamp of the last frame queued to the codec. It starts at 0, so a first frame stamped 0
     * is moved to 15,000 by encodeFrame.
     */
    private                 long           previousTimestampMcs;
    private                 VideoSettings  settings;
    private       volatile String             outputPath;
    /**
     * Direct buffer holding a copy of the last external input frame, replayed to fill gaps and at
     * flush.
     */
    private                 ByteBuffer     lastFrame;
    /**
     * Source row width and row count handed to the frame conversion in encodeInternal; set by
     * initialize2.
     */
    private int            width;
    private int height;
    /**
     * True once an external frame has been copied into lastFrame; stop clears it.
     */
    private boolean lastFrameCopied;

    /**
     * Accepts the five YUV420 planar and semi-planar constants listed; any other color format
     * makes selectColorFormat skip that entry.
     */
    private static boolean isSupportedColorFormat(int colorFormat) {
        return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar ||
            colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar ||
            colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ||
            colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar ||
            colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
    }

    public static String getTag() {
        return TAG;
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * A failed release is only logged; the reference is dropped either way, and muxerStarted is
     * cleared so the next format change adds a track to whichever muxer is set next.
     */
    private void releaseMuxer() {
        if (this.muxer != null) {
            try {
                this.muxer.release();
            } catch (Exception ex) {
                Logger.error(TAG, "Failed to stop the muxer.", ex);
            }
            this.muxer = null;
        }
        this.muxerStarted = false;
    }

    /**
     * Brings the codec back to a configured, started state using this.format. A running codec is
     * stopped and reset first; if that throws IllegalStateException, the codec is released and a
     * new one is created for sharedConfig's size, and if that fails the NoVideoReason is set and
     * the method returns without configuring. A codec that is already Stopped is configured
     * directly. Returns at once when no codec exists, so it must follow a successful initialize2.
     */
    private void resetEncoder() {
        if (this.codec == null) {
            return;
        }
        if (this.state != EncoderState.Stopped) {
            try {
                // Set before stop() so that if re-creation fails below, the method returns with
                // the state Stopped and encodeFrame ignores later frames.
                this.state = EncoderState.Stopped;
                this.codec.stop();
                this.codec.reset();
            } catch (IllegalStateException ex) {
                this.codec.release();
                this.codec = null;
                try {
                    if (sharedConfig == null || !this.createEncoder(sharedConfig.videoSize)) {
                        JalvibexCore.getInstance().setNoVideoReason(NoVideoReason.EncoderFailure);
                        Logger.failure(TAG, "resetEncoder(): Failed to re-create encoder. Encoder config: " + sharedConfig, true);
                        return;
                    }
                } catch (Exception innerEx) {
                    final String encoderName = sharedConfig != null ? sharedConfig.encoderName : null;
                    JalvibexCore.getInstance().setNoVideoReason(NoVideoReason.EncoderFailure);
                    Logger.error(TAG, "Failed to re-create encoder for name " + encoderName, innerEx);
                    Logger.failure(TAG, "resetEncoder(): NoVideoReason.EncoderFailure", true);
                    return;
                }
            }
        }
        // Reached both after a normal reset and after a successful re-creation; the format must
        // already hold the color format and bitrate set by initialize2.
        this.codec.configure(this.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        this.codec.start();
        this.state = EncoderState.Initialized;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public ByteBuffer getLastFrame() {
        return this.lastFrame;
    }

    public boolean isLastFrameCopied() {
        return this.lastFrameCopied;
    }

    public static EncoderConfig setSharedConfig(EncoderConfig sharedConfig) {
        return VideoEncoder.sharedConfig = sharedConfig;
    }

    public static EncoderConfig getSharedConfig() {
        return sharedConfig;
    }

    /**
     * Ends the current run so its last frame gets a duration and all output reaches the muxer.
     * With no queued data it only advances the timestamp by one frame duration. Otherwise
     * prepareFlush repeats lastFrame, an empty end-of-stream buffer is queued one frame duration
     * later, the output is drained, and codec.flush() returns the codec to Initialized for more
     * input. With a 33,333 µs frame duration and prepareFlush returning 1,033,333, the result is
     * 1,066,666.
     */
    private long flush(long timestampMcs) {
        if (this.state != EncoderState.HasData) {
            return timestampMcs + this.settings.getFrameDuration(TimeUnit.MICROSECONDS);
        }
        try {
            timestampMcs = this.prepareFlush(timestampMcs);
            // Waits up to 5 s for an input slot; if none appears, any output already available is
            // drained, stopping at the first empty 0.5 s poll, and codec.flush() still follows.
            final int inputBufferIndex = this.codec.dequeueInputBuffer(5000000L);
            if (inputBufferIndex < 0) {
                Logger.warn(TAG, "Input buffer not available in flush() method.");
                this.drainEncoder(500000L, true);
            } else {
                this.codec.queueInputBuffer(inputBufferIndex, 0, 0, timestampMcs + this.settings.getFrameDuration(TimeUnit.MICROSECONDS), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                // Waits for the end-of-stream marker to come out, for at most five empty 0.5 s
                // polls, so the last samples are written before the codec is flushed.
                this.drainEncoder(500000L, false);
            }
            this.codec.flush();
            this.state = EncoderState.Initialized;
        } catch (IllegalStateException ex) {
            Logger.error(TAG, "Failed to flush() ", ex);
            this.resetEncoder();
        }
        return timestampMcs + this.settings.getFrameDuration(TimeUnit.MICROSECONDS);
    }

    public static MediaCodec getCodec(VideoEncoder videoEncoder) {
        return videoEncoder.codec;
    }

    /**
     * Creates the codec on the executor and waits up to 8 s for it. Returns false on timeout, on
     * any exception inside the task, or when neither creation path yields a codec. The boolean
     * array lets the anonymous task hand its result back. On success the codec is set on this
     * instance and sharedConfig describes it, but the codec is not yet configured.
     */
    private boolean createEncoder(IntSize size) {
        final boolean[] result = { true };

        // the codec lookup runs on a separate thread so that a hang is caught by the timeout below
        final Semaphore semaphore = new Semaphore(0);
        Future<?> future = JalvibexCore.getInstance().getScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String encoderName = null;
                    try {
                        // With no cached choice, the platform codec list is asked for an AVC
                        // encoder at this size; a null answer only logs, and the fallback below is
                        // then tried.
                        if (getSharedConfig() == null) {
                            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                                    size.getWidth(), size.getHeight());
                            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                            encoderName = mediaCodecList.findEncoderForFormat(format);

                            if (encoderName != null) {
                                setSharedConfig(new EncoderConfig(encoderName, size, format));
                            } else {
                                Logger.failure(getTag(), "Failed to find encoder for " + format, true);
                            }
                        } else {
                            // With a cached choice, its encoder name is kept and only the size is
                            // swapped, which builds a new AVC format for it.
                            if (!getSharedConfig().matchesSize(size)) {
                                setSharedConfig(getSharedConfig().withVideoSize(size));
                            }

                            encoderName = getSharedConfig().encoderName;
                        }

                        if (encoderName != null) {
                            MediaCodec mediaCodec = MediaCodec.createByCodecName(encoderName);
                            setCodec(VideoEncoder.this, mediaCodec);
                        }

                        // With no codec held at this point, a codec is requested by MIME type
                        // instead, and sharedConfig is rebuilt with that codec's own name.
                        if (getCodec(VideoEncoder.this) == null) {
                            Logger.failure(getTag(), "Failed to create encoder directly. Falling back to creation by type.", true);
                            MediaCodec mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                            setCodec(VideoEncoder.this, mediaCodec);

                            if (getCodec(VideoEncoder.this) != null) {
                                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                                        size.getWidth(), size.getHeight());
                                setSharedConfig(new EncoderConfig(getCodec(VideoEncoder.this).getName(), size, format));
                            } else {
                                Logger.failure(getTag(), "Failed to create encoder by type.", true);
                                result[0] = false;
                            }
                        }
                    } catch (final Exception ex) {
                        Logger.error(getTag(), "Failed to create encoder for name " + encoderName, ex);
                        result[0] = false;
                    }
                    // Released inside the lock and after the try, so the waiting thread wakes on
                    // both success and failure.
                    semaphore.release();
                }
            }
        }, 0, TimeUnit.MILLISECONDS);

        try {
            // A timeout cancels the task with interruption and reports the encoder failure through
            // the NoVideoReason.
            if (!semaphore.tryAcquire(8000, TimeUnit.MILLISECONDS)) {
                future.cancel(true);

                Logger.warn(TAG, "Deadlock in createByCodecName() method");
                JalvibexCore.getInstance().setNoVideoReason(NoVideoReason.EncoderFailure);
                Logger.failure(TAG, "initialize(): NoVideoReason.EncoderFailure", true);
                result[0] = false;
            }
        } catch (InterruptedException ex) {
            // interruption is ignored
        }
        return result[0];
    }

    public static MediaCodec setCodec(VideoEncoder videoEncoder, MediaCodec codec) {
        return videoEncoder.codec = codec;
    }

    /**
     * Prepares the encoder and its output format for the given settings.
     *
     * @return false if the encoder is not stopped or no usable encoder or color format was found
     */
    public boolean initialize2(VideoSettings settings, int width, int yStride, int height) {
        this.width = width;
        this.height = height;
        this.settings = settings;

        if (this.state != EncoderState.Stopped) {
            return false;
        }

        // For example, a 1280×720 frame size gives 1280 * 720 * 3 / 2 = 1,382,400 bytes per queued
        // buffer.
        this.updateFrameSize(settings.getFrameSize());

        // lastFrame holds a full YUV420 frame of yStride * height * 3 / 2 bytes, so repeated
        // frames reuse the last frame's full buffer.
        this.allocateFrameBuffer(yStride * height * 3 / 2);

        // createEncoder also fills sharedConfig, which the format below is built from; the codec
        // is only configured later, when setOutputPath calls resetEncoder.
        if (!this.createEncoder(settings.getFrameSize())) {
            Logger.error(TAG, "Could not find encoder ", null);
            return false;
        }

        if (this.codec == null) {
            return false;
        }

        // A fresh format from the cached MIME type and size, so the keys set below stay out of
        // sharedConfig's own format.
        this.format = sharedConfig.createFormat();

        // Unboxed to int here; 0 means the codec offers none of the accepted YUV420 layouts.
        this.colorFormat = selectColorFormat(this.codec.getCodecInfo(), MediaFormat.MIMETYPE_VIDEO_AVC);
        if (this.colorFormat == 0) {
            Logger.error(TAG, "Failed to select file format for codec " + this.codec.getCodecInfo().getName(), null);
            return false;
        }
        this.format.setInteger(MediaFormat.KEY_COLOR_FORMAT, this.colorFormat);
        // 1,500,000 bits per second; the I-frame interval of 7 is in seconds, as MediaFormat
        // defines that key.
        this.format.setInteger(MediaFormat.KEY_BIT_RATE, 1500000);
        this.format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 7);

        // From LOLLIPOP on the frame rate is set as an integer; otherwise the key is set to a
        // null string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.format.setInteger(MediaFormat.KEY_FRAME_RATE, settings.getFrameRate());
        } else {
            this.format.setString(MediaFormat.KEY_FRAME_RATE, null);
        }

        return true;
    }

    /**
     * Queues one frame without the timestamp checks of encodeFrame and without copying it into
     * lastFrame. Pending output is drained first without waiting, so output slots free up for this
     * input. If no input slot frees within 0.5 s, the frame is dropped with a warning, and neither
     * the state nor previousTimestampMcs changes. A conversion result of null or 0 is only logged;
     * frameSize bytes are queued regardless.
     */
    private void encodeInternal(final ByteBuffer inputFrame, long timestampMcs) {
        if (this.state == EncoderState.HasData) {
            this.drainEncoder(0, true);
        }

        try {
            int inputBufferIndex = this.codec.dequeueInputBuffer(500000L);
            if (inputBufferIndex < 0) {
                Logger.warn(TAG, "Input buffer not available.");
            } else {
                ByteBuffer inputBuffer = this.codec.getInputBuffer(inputBufferIndex);

                inputBuffer.clear();
                // copyLastFrame leaves inputFrame's position at its end, and encodeFrames passes
                // that same buffer again, so it is rewound before each conversion.
                inputFrame.rewind();
                Integer converted = VideoUtilities.rgbaToYuv420(inputFrame, this.width, inputBuffer, this.colorFormat, this.settings.getFrameSize().getWidth(),
                        this.settings.getFrameSize().getHeight(), 0, this.height);
                if (converted == null || converted == 0) {
                    Logger.warn(TAG, "Failed to convert frame to yuv for frame size: " + this.settings.getFrameSize().toString());
                }

                this.previousTimestampMcs = timestampMcs;
                this.codec.queueInputBuffer(inputBufferIndex, 0,
                        this.frameSize, timestampMcs, 0);

                this.state = EncoderState.HasData;
            }
        } catch (IllegalStateException ex) {
            Logger.error(TAG, "Failed to encodeInternal() ", ex);
            // A codec state error resets the codec, and this frame is not encoded.
            this.resetEncoder();
        }
    }

    /**
     * A buffer of the same capacity is kept across runs, contents included; a new size allocates a
     * new direct buffer whose bytes start at zero.
     */
    private void allocateFrameBuffer(int size) {
        if (this.lastFrame == null || this.lastFrame.capacity() != size) {
            this.lastFrame = ByteBuffer.allocateDirect(size);
        }
    }

    /**
     * YUV420 stores one luma byte per pixel plus a quarter byte for each of two chroma planes,
     * hence 3/2 bytes per pixel.
     */
    private void updateFrameSize(IntSize frameSize) {
        this.frameSize = frameSize.getHeight() * frameSize.getWidth() * 3 / 2;
    }

    /**
     * Starts a new output file. The old muxer is released and parent folders are created; a
     * failure there is only logged, and the MediaMuxer constructor may then throw IOException.
     * resetEncoder then reconfigures and restarts the codec, so its next format change adds a
     * track to this muxer. Needs a prior successful initialize2, since resetEncoder does nothing
     * without a codec.
     */
    public void setOutputPath(String path) throws IOException {
        this.releaseMuxer();

        if (FileUtils.createFolders(new File(path), true) != FileUtils.Result.Success) {
            Logger.error(TAG, "Failed to create folders for Media muxer: [" + path + "]", null);
        }

        this.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.outputPath = path;

        this.resetEncoder();
    }

    /**
     * Flushes, then stops and releases the codec and the muxer and returns to Stopped, after which
     * encodeFrame ignores frames until initialize2 and setOutputPath run again. The returned
     * timestamp is the one flush computed, one frame past the last repeated frame. release() runs
     * even when stop() throws.
     */
    public long stop(long timestampMcs) {
        long nextTimestampMcs = this.flush(timestampMcs);

        // flush may have reset the codec to null on failure.
        if (this.codec != null) {
            try {
                this.codec.stop();
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "Failed to stop the encoder.", ex);
            }
            this.codec.release();
            this.codec = null;
        }

        this.releaseMuxer();

        this.state = EncoderState.Stopped;
        this.lastFrameCopied = false;
        return nextTimestampMcs;
    }

    /**
     * Encodes one frame. A timestamp not after the previous one is moved 15 ms past it. When the encoder already holds data
     * and the gap to the previous frame exceeds the maximum duration, the last frame is repeated to fill the gap.
     *
     * @param inputFrame  YUV buffer
     * @param timestampMcs Presentation timestamp, in microseconds.
     */
    public void encodeFrame(final ByteBuffer inputFrame, long timestampMcs) {
        // Frames that arrive before setOutputPath or after stop are dropped here.
        if (this.state == EncoderState.Stopped) {
            return;
        }
        // For example, a previous timestamp of 1,000,000 and an incoming 990,000 gives 1,015,000.
        if (this.previousTimestampMcs >= timestampMcs) {
            Logger.warn(TAG, "Previous timestamp is greater than current timestamp. mPreviousFrameTimestampMcs = " + this.previousTimestampMcs +
                    ". timestampMcs = " + timestampMcs);
            timestampMcs = this.previousTimestampMcs + 15000;
        }

        // Worked example with a max frame gap of 500 ms and a frame rate of 30 (frame duration
        // 33,333): previous 0, incoming 1,600,000. The gap exceeds 500,000, so lastFrame is queued
        // at 500,000, 1,000,000 and 1,500,000; the next step, 2,000,000, passes 1,600,000 - 66,666
        // and the loop stops. Every repeat lands at least two frame durations before the new
        // frame.
        if (this.state == EncoderState.HasData && this.lastFrame != null) {
            // Despite the name, this is in microseconds: the max frame gap (ms) multiplied by 1000.
            long maxDurationMsc = JalvibexCore.getInstance().getVideoSettings().getMaxFrameGap() * 1000L;

            // Integer division, so the frame rate must be positive; 30 gives 33,333.
            long frameDurationMcs = 1000000L / this.settings.getFrameRate();
            long nextFrameTimestampMcs = this.previousTimestampMcs;
            if (timestampMcs - nextFrameTimestampMcs > maxDurationMsc) {
                while (true) {
                    nextFrameTimestampMcs += maxDurationMsc;

                    if (nextFrameTimestampMcs > timestampMcs - 2 * frameDurationMcs) {
                        break;
                    }

                    this.encodeInternal(this.lastFrame, nextFrameTimestampMcs);
                }
            }
        }

        this.encodeInternal(inputFrame, timestampMcs);
        this.copyLastFrame(inputFrame);
    }

    /**
     * Keeps, in input order, the sizes for which the platform lists an AVC encoder. After a lookup
     * times out, done is set and no further sizes are checked. isSupported assigns done.value
     * before each read here, and an empty input gives an empty list.
     */
    public static List<IntSize> filterSupportedSizes(List<IntSize> sizes) {
        List<IntSize> filteredSizes = new ArrayList<>();

        Holder<Boolean> done = new Holder<>();
        for (IntSize size : sizes) {
            if (isSupported(size, done)) {
                filteredSizes.add(size);
            }

            if (done.value) {
                break;
            }
        }

        return filteredSizes;
    }

    /**
     * Encodes the same frame repeatedly from startTimestampMcs, one frame per second, while at
     * least one frame duration remains before endTimestampMcs. Only the first frame goes through
     * encodeFrame (timestamp correction, gap fill and the copy into lastFrame); the rest are
     * queued directly. With start 0, end 3,000,000 and a 33,333 µs duration, frames go at 0,
     * 1,000,000 and 2,000,000, and 3,000,000 exceeds 2,966,667. A range shorter than one frame
     * duration queues nothing.
     */
    public void encodeFrames(ByteBuffer inputFrame, long startTimestampMcs, long endTimestampMcs) {
        if (this.codec == null) {
            return;
        }

        long duration = this.settings.getFrameDuration(TimeUnit.MICROSECONDS);
        boolean hasEncodedFrame = false;

        long timestampMcs = startTimestampMcs;
        while (timestampMcs <= endTimestampMcs - duration) {
            if (hasEncodedFrame) {
                this.encodeInternal(inputFrame, timestampMcs);
            } else {
                this.encodeFrame(inputFrame, timestampMcs);
                hasEncodedFrame = true;
            }

            timestampMcs += 1000000L;
        }
    }

    /**
     * Skipped when the input already is lastFrame, as for repeats, since a buffer cannot be put
     * into itself. Otherwise the whole input from position 0 is copied, and it must fit
     * lastFrame's capacity of yStride * height * 3 / 2.
     */
    private void copyLastFrame(ByteBuffer inputFrame) {
        if (inputFrame != this.lastFrame) {
            inputFrame.rewind();
            this.lastFrame.rewind();
            this.lastFrame.put(inputFrame);
            this.lastFrameCopied = true;
        }
    }

    /**
     * Gives the final frame a duration before end of stream by repeating lastFrame. Take a 33,333
     * µs frame duration and a previous 1,000,000. An incoming 1,100,000 (gap above one duration)
     * repeats at 1,066,667 and 1,100,000. An incoming 1,010,000 instead repeats once at 1,033,333.
     * Returns the timestamp of the last repeat.
     */
    private long prepareFlush(long timestampMcs) {
        long frameDuration = this.settings.getFrameDuration(TimeUnit.MICROSECONDS);
        if (timestampMcs - this.previousTimestampMcs > frameDuration) {
            this.encodeFrame(this.lastFrame, timestampMcs - frameDuration);
            this.encodeFrame(this.lastFrame, timestampMcs);
            return timestampMcs;
        } else {
            timestampMcs = this.previousTimestampMcs + frameDuration;
            this.encodeFrame(this.lastFrame, timestampMcs);
            return timestampMcs;
        }
    }

    /**
     * Pulls encoded output and writes it to the muxer until the end-of-stream flag appears or
     * polling stops. When endOfStream is true, the loop also ends at the first empty poll, so a
     * timeout of 0 gives a non-blocking drain. When it is false, polling continues and gives up
     * after five empty polls, each waiting up to timeoutUs. A codec state error resets the codec
     * and returns at once.
     */
    private void drainEncoder(long timeoutUs, boolean endOfStream) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int loops = 0;
        boolean encoded = false;
        // retrieve media codec output buffers
        while (!encoded) {
            try {
                int encoderStatus = this.codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
                boolean signalEndOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream) {
                        ++loops;
                        if (loops >= 5) {
                            Logger.info(TAG, "5 attempts to wait for the encoder to work its magic");
                            break;
                        }
                    }
                    encoded = endOfStream;
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = this.codec.getOutputFormat();
                    if (this.muxerStarted) {
                        Logger.warn(TAG, "Encoder output format has changed second time to " + outputFormat);
                    } else {
                        // A track can only be added before start(), so the first format change
                        // adds it and starts the muxer; a later change is only logged.
                        this.trackIndex = this.muxer.addTrack(outputFormat);
                        this.muxer.start();
                        this.muxerStarted = true;
                    }
                } else if (encoderStatus < 0) {
                    Logger.warn(TAG, "Got unexpected outputBufferIndex " + encoderStatus);
                } else {
                    boolean isConfigCommand = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    ByteBuffer outputBuffer = this.codec.getOutputBuffer(encoderStatus);
                    if (outputBuffer == null) {
                        Logger.warn(TAG, "Encoder output buffer with index " + encoderStatus + " was null.");
                    } else {
                        // Codec config buffers and empty buffers are not written; position and
                        // limit are narrowed to the sample's byte range before writing.
                        if (!isConfigCommand && bufferInfo.size > 0) {
                            if (this.muxerStarted) {
                                outputBuffer.position(bufferInfo.offset);
                                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                this.muxer.writeSampleData(this.trackIndex, outputBuffer, bufferInfo);
                            } else {
                                Logger.warn(TAG, "Got data, before media muxer is configured");
                            }
                        }
                    }

                    // Each dequeued buffer is returned to the codec, written or not, so it can be
                    // reused.
                    this.codec.releaseOutputBuffer(encoderStatus, false);
                }

                encoded |= signalEndOfStream;
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "Failed to readEncoderOutput() ", ex);
                this.resetEncoder();
                return;
            }
        }
    }

    /**
     * Scans from the end and returns the last size that has an AVC encoder; for example, [640×480,
     * 1280×720, 1920×1080] with no encoder for 1920×1080 returns 1280×720. Returns null for an
     * empty list, when none is supported, or when a lookup times out.
     */
    public static IntSize findLastSupportedSize(List<IntSize> proposedSizes) {
        Holder<Boolean> done = new Holder<>();
        for (int i = proposedSizes.size() - 1; i >= 0; --i) {
            if (isSupported(proposedSizes.get(i), done)) {
                return proposedSizes.get(i);
            }

            if (done.value) {
                break;
            }
        }

        return null;
    }

    /**
     * Looks up an AVC encoder for the size on the executor and waits up to 8 s. Returns true only
     * when a name was found, so a lookup exception counts as unsupported. On timeout the task is
     * cancelled, the encoder failure reason is set, and done.value becomes true, which tells the
     * callers to stop scanning.
     */
    private static boolean isSupported(@NonNull final IntSize size, @NonNull final Holder<Boolean> done) {
        done.value = false;

        final String[] foundEncoderName = { null };

        // the codec lookup runs on a separate thread so that a hang is caught by the timeout below
        final Semaphore semaphore = new Semaphore(0);
        Future<?> future = JalvibexCore.getInstance().getScheduledExecutor().schedule(new java.lang.Runnable() {
            @Override
            public void run() {
                try {
                    MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                            size.getWidth(), size.getHeight());
                    MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                    foundEncoderName[0] = mediaCodecList.findEncoderForFormat(format);
                } catch (final Exception ex) {
                    Logger.error(getTag(), "Failed to find encoder for size " + size, ex);
                }

                semaphore.release();
            }
        }, 0, TimeUnit.MILLISECONDS);

        boolean result = false;
        try {
            if (!semaphore.tryAcquire(8000, TimeUnit.MILLISECONDS)) {
                future.cancel(true);

                Logger.warn(TAG, "Deadlock in MediaCodecList constructor");
                JalvibexCore.getInstance().setNoVideoReason(NoVideoReason.EncoderFailure);
                Logger.failure(TAG, "isSupported(): NoVideoReason.EncoderFailure", true);
                done.value = true;
            }
        } catch (InterruptedException ex) {
            // interruption is ignored
        }

        if (foundEncoderName[0] != null) {
            result = true;
        }

        return result;
    }

    /* Returns the first supported YUV420 color format. On OMX.SEC.AVC.Encoder the planar format is taken only when no
     * other supported format is offered. Returns 0 if none is supported.
     */
    private static int selectColorFormat(@NonNull final MediaCodecInfo codecInfo, @NonNull final String mimeType) {
        // colorFormats is walked in the order the codec lists them.
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        int colorFormat = 0;
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int format = capabilities.colorFormats[i];
            if (isSupportedColorFormat(format)) {
                if (!codecInfo.getName().equalsIgnoreCase("OMX.SEC.AVC.Encoder") ||
                        format != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    return format;
                }
                colorFormat = format;
            }
        }
        return colorFormat;
    }

    /**
     * Immutable record of the chosen encoder name, the size and an AVC format for that size, kept
     * in sharedConfig.
     */
    public static final class EncoderConfig {

        @NonNull
        public final String            encoderName;
        @NonNull
        public final IntSize           videoSize;
        @NonNull
        public final MediaFormat       mediaFormat;

        public EncoderConfig(@NonNull String encoderName, @NonNull IntSize videoSize, @NonNull MediaFormat mediaFormat) {
            this.encoderName = encoderName;
            this.videoSize = videoSize;
            this.mediaFormat = mediaFormat;
        }

        /**
         * Keeps the encoder name and builds a new AVC format for the new size.
         */
        public EncoderConfig withVideoSize(@NonNull IntSize videoSize) {
            return this.copyWith(videoSize, null);
        }

        public boolean matchesSize(@NonNull IntSize videoSize) {
            return this.videoSize.getWidth() == videoSize.getWidth() && this.videoSize.getHeight() == videoSize.getHeight();
        }

        @Override
        public String toString() {
            return "{EncoderConfig EncoderName=" + this.encoderName + "; VideoSize={" + this.videoSize.getWidth() + "," + this.videoSize.getHeight() + "}; MediaFormat={" + this.mediaFormat + "}}" ;
        }

        /**
         * Returns a new MediaFormat carrying only the stored MIME type and size, so callers can
         * add keys without altering mediaFormat.
         */
        public MediaFormat createFormat() {
            return MediaFormat.createVideoFormat(this.mediaFormat.getString(MediaFormat.KEY_MIME),
                    this.videoSize.getWidth(), this.videoSize.getHeight());
        }

        /**
         * A null size keeps the stored size and format; a null or empty name keeps the stored
         * name.
         */
        private EncoderConfig copyWith(@Nullable IntSize videoSize, @Nullable String encoderName) {
            MediaFormat format = videoSize == null ? this.mediaFormat : MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoSize.getWidth(), videoSize.getHeight());
            IntSize size = videoSize == null ? this.videoSize : videoSize;
            String name = StringUtils.isNullOrEmpty(encoderName) ? this.encoderName : encoderName;

            return new EncoderConfig(name, size, format);
        }
    }

    public enum EncoderState {
        Stopped, Initialized, HasData
    }
}
