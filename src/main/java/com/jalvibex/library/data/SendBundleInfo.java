package com.jalvibex.library.data;

import com.jalvibex.library.attachment.ExtendedReport;
import com.jalvibex.library.serverapi.data.CreateIssueRequest;
import com.jalvibex.library.serverapi.data.ScreenshotAttrs;

import java.util.ArrayList;

/**
 * Everything a report is sent with.
 */
public class SendBundleInfo {
    public IssueType Type;
    public String Summary;
    public String Description;
    public IssueSeverity Severity;
    public ArrayList<String> Labels;
    public String Email;
    public CrashInfo CrashInfo;
    public boolean IncludeVideo = true;
    public CreateIssueRequest.Source IssueSource;
    public ScreenshotAttrs ScreenshotAttrs;
    public CompositeVideoInfo VideoInfo;
    public NoVideoReason NoVideoReason;

    public SendBundleInfo() {
    }

    public SendBundleInfo(NoVideoReason noVideoReason, String summary, String description, IssueSeverity severity) {
        this(noVideoReason, summary, description, severity, null);
    }

    public SendBundleInfo(NoVideoReason noVideoReason, String summary, String description, IssueSeverity severity, ArrayList<String> labels) {
        NoVideoReason = noVideoReason;
        Summary = summary;
        Description = description;
        Severity = severity;
        Labels = labels;
    }

    public SendBundleInfo(NoVideoReason noVideoReason, ExtendedReport report) {
        this(noVideoReason, null, null, report.getSeverity(), null);
        Type = report.getType();
    }
}
