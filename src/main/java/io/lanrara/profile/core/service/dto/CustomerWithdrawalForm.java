package io.lanrara.profile.core.service.dto;

import java.io.Serializable;

/**
 * Withdrawal form: why the customer leaves, as a chosen reason and the customer's own words.
 */
public class CustomerWithdrawalForm implements Serializable {

    /**
     * Both fields may be null, and nothing here checks them.
     */
    protected String reason;
    protected String reasonDetail;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonDetail() {
        return reasonDetail;
    }

    public void setReasonDetail(String reasonDetail) {
        this.reasonDetail = reasonDetail;
    }
}
