/*
 * Carries one failed upload's record and network error to MainThreadHolder.handler, where
 * ReportManager.retryReport deletes, resends or drops the record.
 */
package com.dalmeria.sdk.eventstore;

import com.dalmeria.sdk.transport.NetworkException;

public final class ReportFailureTask implements Runnable {
    public final ReportManager manager;
    public final ReportRecord report;
    public final NetworkException response;

    public ReportFailureTask(ReportManager manager, ReportRecord report, NetworkException response) {
        this.manager = manager;
        this.report = report;
        this.response = response;
    }

    @Override
    public final void run() {
        manager.retryReport(report, response);
    }
}
