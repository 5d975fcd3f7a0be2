/*
 * Extends the discrete order item with a dynamic price context made of an id, a marketing message
 * and a raw JSON string. Default methods turn that string into a DynamicSkuPrices object and back.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.util.StringUtil;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import org.apache.commons.lang3.StringUtils;

public interface DynamicPriceDiscreteOrderItem extends DiscreteOrderItem {

    Long getDynamicPriceContextId();

    @Override
    String getMarketingMessage();

    void setDynamicPriceContextId(Long dynamicPriceContextId);

    @Override
    void setMarketingMessage(String marketingMessage);

    String getDynamicPriceContext();

    void setDynamicPriceContext(String dynamicPriceContext);

    default DynamicSkuPrices getDynamicSkuPrices(){
        String json = getDynamicPriceContext();
        // A null or empty context gives null instead of a parse attempt, so an item with no stored
        // context reads back as null.
        if (StringUtils.isEmpty(json)) return null;
        return StringUtil.fromJson(json, DynamicSkuPrices.class);
    }

    default void setDynamicSkuPrices(DynamicSkuPrices dynamicSkuPrices) {
        // Replaces the whole stored context with the serialized form, which getDynamicSkuPrices
        // later parses back from the same string.
        String json = StringUtil.toJson(dynamicSkuPrices);
        setDynamicPriceContext(json);
    }
}
