package com.jalvibex.library.attachment;

/**
 * Gives the files to attach to a report of the current session.
 */
public interface ReportAttachmentsProvider {
}
