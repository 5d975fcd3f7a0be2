/*
 * Holds a request to add a message to an existing inquiry. It carries the target inquiry id, the
 * text, and a flag for whether a message should also be sent.
 */
package io.lanrara.crm.inquiry.service.dto;

import java.io.Serializable;

public class InquiryDetailForm implements Serializable {
    protected Long inquiryId;
    protected String contents;
    /**
     * Starts false, so a request that leaves the flag out yields false rather than null.
     */
    protected Boolean sendMessage = false;

    public Long getInquiryId() {
        return this.inquiryId;
    }

    public String getContents() {
        return this.contents;
    }

    public Boolean getSendMessage() {
        return this.sendMessage;
    }

    public void setInquiryId(final Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setContents(final String contents) {
        this.contents = contents;
    }

    public void setSendMessage(final Boolean sendMessage) {
        this.sendMessage = sendMessage;
    }
}
