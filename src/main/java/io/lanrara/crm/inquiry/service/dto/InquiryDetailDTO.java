/*
 * Represents one message in an inquiry's thread for responses. It holds the title, contents,
 * author id and author kind, and the confirmation flag with its time. Instances come either from
 * an InquiryDetail entity through the copying constructor or, for failures, from the ErrorDTO
 * constructor. The with-methods can then adjust single fields, each returning the same instance
 * for chaining.
 */
package io.lanrara.crm.inquiry.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.crm.inquiry.domain.InquiryDetail;

import java.time.LocalDateTime;

public class InquiryDetailDTO implements ResponseHolder {
    protected Long id;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime createdAt;

    protected Boolean confirmed;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime confirmedAt;

    protected String title;

    protected String contents;


    /**
     * Defaults to a new ErrorDTO, so the entity path carries an error object without setting one
     * explicitly.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected Long createdBy;
    protected AuditUserType auditUserType;

    public InquiryDetailDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public InquiryDetailDTO withCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public InquiryDetailDTO withConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
        return this;
    }

    public InquiryDetailDTO withConfirmedAt(LocalDateTime confirmedAt) {
        this.confirmedAt = confirmedAt;
        return this;
    }

    public InquiryDetailDTO withTitle(String title) {
        this.title = title;
        return this;
    }

    public InquiryDetailDTO withContents(String contents) {
        this.contents = contents;
        return this;
    }

    public InquiryDetailDTO withCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
        return this;
    }

    public InquiryDetailDTO withAuditUserType(AuditUserType auditUserType) {
        this.auditUserType = auditUserType;
        return this;
    }

    /**
     * Copies each field straight from the entity. The entity's content becomes contents, its
     * created-by user type becomes auditUserType, and error keeps its default. A null entity
     * throws NullPointerException on the first getter call.
     */
    public InquiryDetailDTO(InquiryDetail inquiryDetail) {
        this.id = inquiryDetail.getId();
        this.createdAt = inquiryDetail.getCreatedAt();
        this.confirmed = inquiryDetail.isConfirmed();
        this.confirmedAt = inquiryDetail.getConfirmedAt();
        this.title = inquiryDetail.getTitle();
        this.contents = inquiryDetail.getContent();
        this.auditUserType = inquiryDetail.getCreatedByUserType();
        this.createdBy = inquiryDetail.getCreatedBy();
    }

    /**
     * Error-only form: every data field stays null.
     */
    public InquiryDetailDTO(ErrorDTO error) {
        this.error = error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public Long getId() {
        return this.id;
    }

    public LocalDateTime getCreatedAt() {
        return this.createdAt;
    }

    public Boolean getConfirmed() {
        return this.confirmed;
    }

    public LocalDateTime getConfirmedAt() {
        return this.confirmedAt;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContents() {
        return this.contents;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public Long getCreatedBy() {
        return this.createdBy;
    }

    public AuditUserType getAuditUserType() {
        return this.auditUserType;
    }
}
