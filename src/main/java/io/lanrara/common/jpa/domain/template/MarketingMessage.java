package io.lanrara.common.jpa.domain.template;

/**
 * Template of an entity that shows a marketing message to customers (MARKETING_MESSAGE).
 */
public interface MarketingMessage extends EssentialEntity {

    /**
     * This overrides the unmapped EssentialEntity default with a mapped column.
     * RewardConfiguration maps the same column, so an entity implementing both must override it
     * itself, since neither default wins.
     */
    @Override
    @TemplateColumn(value = "MARKETING_MESSAGE", length = 1000)
    default String getMarketingMessage() {
        return TemplateFields.get(this, "marketingMessage");
    }

    @Override
    default void setMarketingMessage(String marketingMessage) {
        TemplateFields.set(this, "marketingMessage", marketingMessage);
    }

    /**
     * The link that the marketing message leads to (MARKETING_LINK).
     */
    @TemplateColumn(value = "MARKETING_LINK", length = 1000)
    default String getMarketingLink() {
        return TemplateFields.get(this, "marketingLink");
    }

    default void setMarketingLink(String marketingLink) {
        TemplateFields.set(this, "marketingLink", marketingLink);
    }
}
