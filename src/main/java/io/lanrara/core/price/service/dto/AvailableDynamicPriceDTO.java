/*
 * Wraps a list of DynamicPrice entries with the key it is stored under and the moment it was
 * built, and reports a fixed 60-minute limit through the TimeLimited interface.
 */
package io.lanrara.core.price.service.dto;

import io.lanrara.common.util.dto.TimeLimited;
import io.lanrara.core.price.domain.DynamicPrice;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Object for storing Dynamic Price List to cache
 */
public class AvailableDynamicPriceDTO implements TimeLimited {

    protected String cacheKey;
    protected List<DynamicPrice> dynamicPrices;
    protected LocalDateTime cachedAt;

    public AvailableDynamicPriceDTO(String cacheKey, List<DynamicPrice> dynamicPrices) {
        this.cacheKey = cacheKey;
        this.dynamicPrices = dynamicPrices;
        // cachedAt is read from the local clock at construction and has no setter, so it always
        // marks when this object was built.
        this.cachedAt = LocalDateTime.now();
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public List<DynamicPrice> getDynamicPrices() {
        return dynamicPrices;
    }

    public LocalDateTime getCachedAt() {
        return cachedAt;
    }

    protected Integer limitMinutes = 60;

    @Override
    public Integer getLimitMinutes() {
        return limitMinutes;
    }
}
