package com.jalvibex.library.serverapi.data;

/**
 * Parts of the create-issue request the report is sent with.
 */
public class CreateIssueRequest {

    /**
     * What made the report (a ReportType name) and where in the app it was asked for.
     */
    public static class Source {
        public final String type;
        public String origin;

        public Source(String type) {
            this.type = type;
        }
    }
}
