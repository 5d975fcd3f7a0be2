package io.lanrara.common.jpa.domain.embedded;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * When and by whom an entity was created (the {@code created} of
 * {@link io.lanrara.common.jpa.domain.template.AuditCreated}).
 */
@Embeddable
public class AuditCreatedInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "CREATED_AT")
    protected LocalDateTime createdAt;

    @Column(name = "CREATED_BY")
    protected Long createdBy;

    @Column(name = "CREATED_BY_USER_TYPE")
    protected String createdByUserType;

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedByUserType() {
        return createdByUserType;
    }

    public void setCreatedByUserType(String createdByUserType) {
        this.createdByUserType = createdByUserType;
    }
}
