package io.lanrara.common.jpa.domain.template;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Template of an entity that is archived (soft deleted) rather than removed, and that can be
 * switched off: adds the flags archived (IS_ARCHIVED) and active (IS_ACTIVE). A null archived flag
 * counts as not archived, a null active flag as active.
 */
public interface SoftDelete {

    @TemplateColumn("IS_ARCHIVED")
    default Boolean getArchived() {
        return TemplateFields.get(this, "archived");
    }

    /**
     * Never null, unlike getArchived.
     */
    default Boolean isArchived() {
        // Only an explicit true archives; null counts as not archived.
        return BooleanUtils.isTrue(getArchived());
    }

    default void setArchived(Boolean archived) {
        TemplateFields.set(this, "archived", archived);
    }

    @TemplateColumn("IS_ACTIVE")
    default Boolean getActive() {
        return TemplateFields.get(this, "active");
    }

    default Boolean isActive() {
        // Only an explicit false switches the entity off; null stays active.
        return !BooleanUtils.isFalse(getActive());
    }

    default void setActive(Boolean active) {
        TemplateFields.set(this, "active", active);
    }
}
