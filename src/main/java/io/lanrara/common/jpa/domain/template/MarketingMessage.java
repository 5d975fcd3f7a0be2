package io.lanrara.common.jpa.domain.template;

/**
 * Template of an entity that shows a marketing message to customers (MARKETING_MESSAGE).
 */
public interface MarketingMessage {

    @TemplateColumn(value = "MARKETING_MESSAGE", length = 1000)
    default String getMarketingMessage() {
        return TemplateFields.get(this, "marketingMessage");
    }

    default void setMarketingMessage(String marketingMessage) {
        TemplateFields.set(this, "marketingMessage", marketingMessage);
    }
}
