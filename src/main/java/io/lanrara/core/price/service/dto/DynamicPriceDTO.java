/*
 * Carries one dynamic price definition, made of its identifying and display fields plus the
 * modifiers added to it in order.
 */
package io.lanrara.core.price.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Dynamic Price DTO
 * - Modifier list: calculate sale price
 */
public class DynamicPriceDTO implements Serializable {

    protected Long dynamicPriceId;
    protected String dynamicPriceName;
    protected String versionCode;
    protected String marketingMessage;

    protected List<DynamicPriceModifierDTO> modifiers = new ArrayList<>();

    /**
     * Arguments come as id, versionCode, name, message, which is not the order the fields are
     * declared in, so callers must pass versionCode second.
     */
    public DynamicPriceDTO(Long dynamicPriceId, String versionCode, String dynamicPriceName, String marketingMessage) {
        this.dynamicPriceId = dynamicPriceId;
        this.versionCode = versionCode;
        this.dynamicPriceName = dynamicPriceName;
        this.marketingMessage = marketingMessage;
    }

    /**
     * Appends to the same list that getModifiers returns, and returns this so calls can be
     * chained.
     */
    public DynamicPriceDTO addModifier(DynamicPriceModifierDTO modifier) {
        this.modifiers.add(modifier);
        return this;
    }

    public Long getDynamicPriceId() {
        return dynamicPriceId;
    }

    public String getDynamicPriceName() {
        return dynamicPriceName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public List<DynamicPriceModifierDTO> getModifiers() {
        return modifiers;
    }
}
