/*
 * Lets an entity keep its creation audit in one embedded AuditCreatedInfo, held through
 * TemplateFields, and gives flat accessors over it. Getters read through getCreated and return
 * null while no info exists. Setters go through created(), which makes and stores the info on the
 * first write. The user type is stored as a string code and converted to and from AuditUserType.
 */
package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.jpa.domain.embedded.AuditCreatedInfo;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

/**
 * Template of an entity that records when and by whom it was created: adds the embedded
 * {@code created} (createdAt, createdBy, createdByUserType), filled in on insert.
 */
public interface AuditCreated {

    @TemplateColumn
    default AuditCreatedInfo getCreated() {
        return TemplateFields.get(this, "created");
    }

    default void setCreated(AuditCreatedInfo created) {
        TemplateFields.set(this, "created", created);
    }

    /**
     * Creates the embedded info lazily so that no setter meets null. Calling it, even only to
     * read, leaves a non-null created on the entity.
     */
    default AuditCreatedInfo created() {
        AuditCreatedInfo created = getCreated();
        if (created == null) {
            created = new AuditCreatedInfo();
            setCreated(created);
        }
        return created;
    }

    default LocalDateTime getCreatedAt() {
        return getCreated() == null ? null : getCreated().getCreatedAt();
    }

    default void setCreatedAt(LocalDateTime createdAt) {
        created().setCreatedAt(createdAt);
    }

    default Long getCreatedBy() {
        return getCreated() == null ? null : getCreated().getCreatedBy();
    }

    default void setCreatedBy(Long createdBy) {
        created().setCreatedBy(createdBy);
    }

    default AuditUserType getCreatedByUserType() {
        // getCreated is called twice, so an override of it must return the same object on both
        // calls.
        return getCreated() == null ? null : EnumTypeUtil.getEnumType(AuditUserType.class, getCreated().getCreatedByUserType());
    }

    default void setCreatedByUserType(AuditUserType createdByUserType) {
        created().setCreatedByUserType(EnumTypeUtil.getType(createdByUserType));
    }

    /**
     * Whether a customer created the entity.
     */
    default boolean isCreatedByCustomer() {
        // Calling equals on the constant means a null type gives false rather than a
        // NullPointerException.
        return AuditUserType.CUSTOMER.equals(getCreatedByUserType());
    }
}
