/*
 * Acts on the server's reply to one uploaded report. A resultCode_ of 1 counts as success: the row
 * is deleted, the record leaves memory, and a PendingReportLoader is posted to send further stored
 * reports. Any other value, including 0 and 2, goes to retryReport with no network error, so only
 * expiry or the retry limit stops another resend.
 */
package com.dalmeria.sdk.eventstore;

import com.dalmeria.sdk.proto.ReportResponseCode;
import com.dalmeria.sdk.proto.ResultMessage2;
import com.dalmeria.sdk.thread.MainThreadHolder;

import java.util.HashSet;

public final class ReportResponseHandler implements Runnable {
    public final ReportManager manager;
    public final ResultMessage2 responseData;
    public final ReportRecord report;

    public ReportResponseHandler(ReportManager manager, ResultMessage2 responseData, ReportRecord report) {
        this.manager = manager;
        this.responseData = responseData;
        this.report = report;
    }

    @Override
    public final void run() {
        ReportResponseCode code;
        int rawCode = responseData.resultCode_;
        // 1 maps to SUCCESS, 2 to ERROR, and 0 or any other value to REPORT_RESPONSE_CODE_UN; only
        // SUCCESS has its own branch below.
        code = (rawCode != 0) ? ((rawCode == 1) ? ReportResponseCode.SUCCESS :
                (rawCode == 2) ? ReportResponseCode.ERROR :
                        ReportResponseCode.REPORT_RESPONSE_CODE_UN) :
                ReportResponseCode.REPORT_RESPONSE_CODE_UN;

        switch (code != null ? code : ReportResponseCode.UNRECOGNIZED) {
            case SUCCESS:
                // Accepted: delete the stored row and load the next stored reports
                long rowId = report.rowId;
                HashSet<Long> ids = new HashSet<>();
                ids.add(rowId);
                ReportDb.deleteByIds(ids);
                manager.removeReport(report);
                PendingReportLoader loader = new PendingReportLoader(manager);
                MainThreadHolder.init();
                MainThreadHolder.handler.post(loader);
                break;
            default:
                manager.retryReport(report, null);
                break;
        }
    }
}
