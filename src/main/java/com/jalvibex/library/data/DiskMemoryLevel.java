package com.jalvibex.library.data;

public enum DiskMemoryLevel {
    Normal,
    Low
}
