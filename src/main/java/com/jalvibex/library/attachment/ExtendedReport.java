package com.jalvibex.library.attachment;

import android.graphics.Bitmap;

import com.jalvibex.library.data.IssueSeverity;
import com.jalvibex.library.data.IssueType;

/**
 * A report made after stop(), to be uploaded later with the screenshot of that moment.
 */
public class ExtendedReport {
    private final IssueType type;
    private IssueSeverity severity;
    private final Bitmap screenshot;

    public ExtendedReport(IssueType type, IssueSeverity severity, Bitmap screenshot) {
        this.type = type;
        this.severity = severity;
        this.screenshot = screenshot;
    }

    public IssueType getType() { return type; }

    public IssueSeverity getSeverity() { return severity; }
    public void setSeverity(IssueSeverity severity) { this.severity = severity; }

    public Bitmap getScreenshot() { return screenshot; }
}
