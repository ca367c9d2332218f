package com.jalvibex.library.data;

public enum IssueSeverity {
    Low,
    Medium,
    High,
    Critical,
    Blocker
}
