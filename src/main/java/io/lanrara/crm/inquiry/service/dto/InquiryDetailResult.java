/*
 * Reports the outcome of saving an inquiry message. It carries a result flag, the new detail's id,
 * its contents and its creation time already formatted as a string, beside an ErrorDTO. Each of
 * the three constructors assigns result, so it is null only if setResult clears it.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

public class InquiryDetailResult implements ResponseHolder {
    protected ErrorDTO error = new ErrorDTO();
    protected Boolean result;
    protected Long inquiryDetailId;
    protected String contents;
    protected String createdAt;

    /**
     * Plain success: result is true, and error keeps its default object.
     */
    public InquiryDetailResult() {
        this.result = true;
    }

    public InquiryDetailResult(ErrorDTO error) {
        this.error = error;
        // Derives result from the error itself, so an error whose isError is false still yields a
        // successful result. A null error throws NullPointerException here.
        this.result = !error.isError();
    }

    /**
     * result is set to true, as detail data is supplied; callers reading result get true
     * for this form.
     */
    public InquiryDetailResult(Long inquiryDetailId, String contents, String createdAt) {
        this.inquiryDetailId = inquiryDetailId;
        this.contents = contents;
        this.createdAt = createdAt;
        this.result = true;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public Boolean getResult() {
        return this.result;
    }

    public Long getInquiryDetailId() {
        return this.inquiryDetailId;
    }

    public String getContents() {
        return this.contents;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setResult(final Boolean result) {
        this.result = result;
    }

    public void setInquiryDetailId(final Long inquiryDetailId) {
        this.inquiryDetailId = inquiryDetailId;
    }

    public void setContents(final String contents) {
        this.contents = contents;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }
}
