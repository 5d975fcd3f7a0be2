/*
 * Bundles what an order line shows for one SKU: product and SKU ids, names, media, option values
 * and sale and retail prices as Money. Lists and the map start empty rather than null.
 */
package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.money.Money;

@Getter
@Setter
public class SkuOrderItemDTO implements Serializable {
    protected String url;
    protected String name;
    protected Long productId;
    protected Long skuId;
    protected String mediaUrl;
    protected String mediaAltText;
    protected String brandName;
    protected String optionAlias;
    protected String model;
    protected ColorChipDTO color;
    protected List<ProductOptionDTO> optionValues = new ArrayList<>();
    protected Boolean soldOut;
    /**
     * Uses the nested Media type, a plain URL and alt-text pair, not the domain media class.
     */
    protected List<Media> mediaList = new ArrayList<>();
    protected Money salePrice;
    protected Money retailPrice;
    protected String optionType;
    protected String optionValue;
    /**
     * Fully qualified because the simple name Media resolves to the nested class in this file;
     * string keys map to domain media objects.
     */
    protected Map<String, org.dalnovan.common.media.domain.Media> skuMedia = new HashMap<>();

    /**
     * Has only an all-args constructor, so both values are passed when an instance is created.
     */
    @AllArgsConstructor
    @Getter
    @Setter
    public static class Media {
        protected String mediaUrl;
        protected String mediaAltText;
    }
}
