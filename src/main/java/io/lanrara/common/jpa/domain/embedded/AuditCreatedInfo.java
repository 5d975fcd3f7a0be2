package io.lanrara.common.jpa.domain.embedded;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * When and by whom an entity was created (the {@code created} of
 * {@link io.lanrara.common.jpa.domain.template.AuditCreated}), in the columns DATE_CREATED,
 * CREATED_BY and CREATED_BY_USER that the native SQL of the statistics and inventory reads.
 */
@Embeddable
public class AuditCreatedInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * DATE_CREATED does not follow the field name. Renaming these columns breaks the native SQL
     * that reads them.
     */
    @Column(name = "DATE_CREATED")
    protected LocalDateTime createdAt;

    @Column(name = "CREATED_BY")
    protected Long createdBy;

    /**
     * This holds the user type as its text code. AuditCreated converts it to and from
     * AuditUserType through EnumTypeUtil.
     */
    @Column(name = "CREATED_BY_USER")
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
