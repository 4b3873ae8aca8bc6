package com.privonor.android.payments.entity.response;

/** The invoices of a payment, as the pay station's status endpoint reports them. */
public final class InvoicesDataResponse {
    private InvoicesDataResponse() {
    }

    /** An invoice's status; the endpoint sends its 1-based position. */
    public enum Status {
        CREATED,
        PROCESSING,
        DONE,
        CANCELED,
        ERROR;

        /** True for the statuses an invoice does not leave: paid or failed. */
        public boolean isFinishedStatus() {
            return this == DONE || this == ERROR;
        }
    }
}
