package com.jalvibex.library.data;

import com.jalvibex.library.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The video facts a report carries: the recorded segment files and the screen density; empty for
 * a report without video.
 */
public class CompositeVideoInfo {
    public final List<String> files = new ArrayList<>();
    public Float screenDensity;

    public CompositeVideoInfo() {
    }

    public CompositeVideoInfo(VideoInfo info) {
        if (info != null) {
            files.addAll(info.getFiles());
            screenDensity = info.getScreenDensity();
        }
    }
}
