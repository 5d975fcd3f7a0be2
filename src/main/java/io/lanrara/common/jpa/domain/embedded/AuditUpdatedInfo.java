/*
 * Holds an entity's last-change audit as three nullable columns in the owning entity's own table:
 * the time, the id of the user who made the change, and that user's type. AuditUpdated reads and
 * writes these through its flat accessors.
 */
package io.lanrara.common.jpa.domain.embedded;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * When and by whom an entity was last changed (the {@code updated} of
 * {@link io.lanrara.common.jpa.domain.template.AuditUpdated}).
 */
@Embeddable
public class AuditUpdatedInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "UPDATED_AT")
    protected LocalDateTime updatedAt;

    @Column(name = "UPDATED_BY")
    protected Long updatedBy;

    /**
     * Holds the string code of an AuditUserType. AuditUpdated converts it to and from the enum
     * through EnumTypeUtil. This column is named UPDATED_BY_USER_TYPE, while the creation
     * counterpart is named CREATED_BY_USER.
     */
    @Column(name = "UPDATED_BY_USER_TYPE")
    protected String updatedByUserType;

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(LocalDateTime updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Long updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getUpdatedByUserType() {
        return updatedByUserType;
    }

    public void setUpdatedByUserType(String updatedByUserType) {
        this.updatedByUserType = updatedByUserType;
    }
}
