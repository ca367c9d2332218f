/*
 * Holds the editable fields of one issue report: a summary, a description, a list of labels and a
 * severity. The constructors chain from fewest to most arguments, and any field not passed in gets
 * a default. Summary and description default to the empty string. Labels default to a one-element
 * list holding the empty string. Severity defaults to the core config's default severity. Each
 * field can be replaced later through its setter.
 */
package com.jalvibex.library.send;

import androidx.annotation.NonNull;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.IssueSeverity;

import java.util.ArrayList;
import java.util.Arrays;

public class ReportFields {
    private String mSummary;
    private String mDescription;
    private ArrayList<String> mLabels;
    private IssueSeverity mSeverity;

    public ReportFields() {
        mSummary = "";
        mDescription = "";
        // The default list has size 1, not 0, because its only element is "". Copying it into an
        // ArrayList makes it growable, which the fixed-size Arrays.asList view is not.
        mLabels = new ArrayList<String>(Arrays.asList(""));
        // Severity default is read from the core's config at construction time, so every
        // constructor without a severity argument depends on the SDK being initialized.
        mSeverity = JalvibexCore.getInstance().getConfig().getDefaultSeverity();
    }

    public ReportFields(@NonNull String summary) {
        mSummary = summary;
        mDescription = "";
        mLabels = new ArrayList<String>(Arrays.asList(""));
        mSeverity = JalvibexCore.getInstance().getConfig().getDefaultSeverity();
    }

    public ReportFields(@NonNull String summary, @NonNull String description) {
        mSummary = summary;
        mDescription = description;
        mLabels = new ArrayList<String>(Arrays.asList(""));
        mSeverity = JalvibexCore.getInstance().getConfig().getDefaultSeverity();
    }

    public ReportFields(@NonNull String summary, @NonNull String description, @NonNull ArrayList<String> labels) {
        mSummary = summary;
        mDescription = description;
        // The caller's list is stored as is, so later changes made through either reference show
        // up in both.
        mLabels = labels;
        mSeverity = JalvibexCore.getInstance().getConfig().getDefaultSeverity();
    }

    /**
     * This is the only constructor that does not read JalvibexCore's config. The severity is
     * stored exactly as passed.
     */
    public ReportFields(@NonNull String summary, @NonNull String description, @NonNull ArrayList<String> labels, IssueSeverity severity) {
        mSummary = summary;
        mDescription = description;
        mLabels = labels;
        mSeverity = severity;
    }

    public String getSummary() { return mSummary; }
    public void setSummary(String mSummary) { this.mSummary = mSummary; }

    public String getDescription() { return mDescription; }
    public void setDescription(String mDescription) { this.mDescription = mDescription; }

    /**
     * Returns the stored list itself, so changes made by the caller alter this report's labels.
     */
    public ArrayList<String> getLabels() { return mLabels; }
    public void setLabels(ArrayList<String> mLabels) { this.mLabels = mLabels; }

    public IssueSeverity getSeverity() { return mSeverity; }
    public void setSeverity(IssueSeverity mSeverity) { this.mSeverity = mSeverity; }
}
