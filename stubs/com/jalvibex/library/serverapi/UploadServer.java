// Stand-in for the SDK's upload server (its create-issue endpoint), which no machine here can
// reach. It keeps every request it receives in memory, in order, and answers as the server would
// a request without an app token (401 Unauthorized); a request with one is taken (201 Created).
package com.jalvibex.library.serverapi;

import java.util.ArrayList;
import java.util.List;

public class UploadServer {

    /**
     * One request as received: the app token it came with and the report.
     */
    public static class Received {
        public final String token;
        public final String report;

        Received(String token, String report) {
            this.token = token;
            this.report = report;
        }
    }

    private static final List<Received> received = new ArrayList<>();

    /**
     * Sends a report (JSON text) with the app token; returns the HTTP status of the answer.
     */
    public static synchronized int createIssue(String token, String report) {
        received.add(new Received(token, report));
        return token == null || token.isEmpty() ? 401 : 201;
    }

    public static synchronized List<Received> getReceived() {
        return new ArrayList<>(received);
    }
}
