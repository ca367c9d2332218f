package com.jalvibex.library.send;

public interface OnChangeReportFieldsListener {
    void onChanged(ReportFields fields);
}
