package com.jalvibex.library.data;

/**
 * What opened a report.
 */
public enum ReportType {
    ShakeDevice,
    DialogFromCode,
    Upload
}
