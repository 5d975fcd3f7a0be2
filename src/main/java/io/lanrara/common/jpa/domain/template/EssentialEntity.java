package io.lanrara.common.jpa.domain.template;

import java.io.Serializable;

/**
 * The base of the main entities: an entity with a Long id, and the name and marketing message
 * that entities may have. An entity (or a template) that has a name or a marketing message
 * declares or maps them itself; for the others these defaults keep the value with the instance
 * (in the entity's own field of that name, if it has one) without mapping it.
 */
public interface EssentialEntity extends Serializable {

    Long getId();

    /**
     * These defaults are unmapped and keep the value on the instance only. Templates such as
     * Attribute and MarketingMessage override them with mapped columns.
     */
    default String getName() {
        return TemplateFields.get(this, "name");
    }

    default void setName(String name) {
        TemplateFields.set(this, "name", name);
    }

    default String getMarketingMessage() {
        return TemplateFields.get(this, "marketingMessage");
    }

    default void setMarketingMessage(String marketingMessage) {
        TemplateFields.set(this, "marketingMessage", marketingMessage);
    }
}
