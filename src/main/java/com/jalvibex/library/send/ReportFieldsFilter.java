package com.jalvibex.library.send;

/**
 * Lets the app fill in or change a report's fields; each call hands the fields back through the
 * listener when done.
 */
public interface ReportFieldsFilter {
    void addFieldsBeforeReportCreated(ReportFields fields, OnChangeReportFieldsListener listener);

    void changeFieldsAfterReportCreated(ReportFields fields, OnChangeReportFieldsListener listener);
}
