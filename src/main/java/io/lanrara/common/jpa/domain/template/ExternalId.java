package io.lanrara.common.jpa.domain.template;

/**
 * Template of an entity that carries the id it has in an outside system (EXTERNAL_ID).
 */
public interface ExternalId {

    /**
     * This is a String, unlike the Long id, so ids of any form fit.
     */
    @TemplateColumn("EXTERNAL_ID")
    default String getExternalId() {
        return TemplateFields.get(this, "externalId");
    }

    default void setExternalId(String externalId) {
        TemplateFields.set(this, "externalId", externalId);
    }
}
