/*
 * Lets an entity keep its last-change audit in one embedded AuditUpdatedInfo, held through
 * TemplateFields, with flat accessors over it. Getters return null until the info exists. Setters
 * write through updated(), which creates and stores the info on the first write. The user type is
 * kept as a string code and converted to and from AuditUserType by EnumTypeUtil.
 */
package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.jpa.domain.embedded.AuditUpdatedInfo;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

/**
 * Template of an entity that records when and by whom it was last changed: adds the embedded
 * {@code updated} (updatedAt, updatedBy, updatedByUserType), filled in on insert and update.
 */
public interface AuditUpdated {

    @TemplateColumn
    default AuditUpdatedInfo getUpdated() {
        return TemplateFields.get(this, "updated");
    }

    default void setUpdated(AuditUpdatedInfo updated) {
        TemplateFields.set(this, "updated", updated);
    }

    /**
     * Creates the embedded info lazily so that setters never meet null. Even a call made only to
     * read leaves a non-null updated on the entity.
     */
    default AuditUpdatedInfo updated() {
        AuditUpdatedInfo updated = getUpdated();
        if (updated == null) {
            updated = new AuditUpdatedInfo();
            setUpdated(updated);
        }
        return updated;
    }

    default LocalDateTime getUpdatedAt() {
        return getUpdated() == null ? null : getUpdated().getUpdatedAt();
    }

    default void setUpdatedAt(LocalDateTime updatedAt) {
        updated().setUpdatedAt(updatedAt);
    }

    default Long getUpdatedBy() {
        return getUpdated() == null ? null : getUpdated().getUpdatedBy();
    }

    default void setUpdatedBy(Long updatedBy) {
        updated().setUpdatedBy(updatedBy);
    }

    default AuditUserType getUpdatedByUserType() {
        // A null embedded info gives null here without calling EnumTypeUtil.
        return getUpdated() == null ? null : EnumTypeUtil.getEnumType(AuditUserType.class, getUpdated().getUpdatedByUserType());
    }

    default void setUpdatedByUserType(AuditUserType updatedByUserType) {
        updated().setUpdatedByUserType(EnumTypeUtil.getType(updatedByUserType));
    }
}
