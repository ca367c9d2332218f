package com.jalvibex.library;

import java.util.ArrayList;
import java.util.List;

/**
 * The video of the current session: its segment files and the screen density it was recorded at.
 */
public class VideoInfo {
    private final List<String> files = new ArrayList<>();
    private Float screenDensity;

    public synchronized List<String> getFiles() {
        return new ArrayList<>(files);
    }

    public synchronized void addFile(String file) {
        files.add(file);
    }

    public synchronized Float getScreenDensity() {
        return screenDensity;
    }

    public synchronized void setScreenDensity(Float density) {
        screenDensity = density;
    }

    /**
     * Forgets the files; the density stays, so a density change can still be noticed.
     */
    public synchronized void clear() {
        files.clear();
    }
}
