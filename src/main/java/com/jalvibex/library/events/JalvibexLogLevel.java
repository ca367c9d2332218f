package com.jalvibex.library.events;

public enum JalvibexLogLevel {
    Verbose,
    Debug,
    Info,
    Warning,
    Error
}
