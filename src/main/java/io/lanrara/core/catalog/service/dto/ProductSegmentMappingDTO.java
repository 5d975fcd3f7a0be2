/*
 * Holds one product segment with a page of its products, a display window and an optional error,
 * and decides whether this result may still be served. The constructor stamps cachedAt at
 * creation. isAvailable combines isExpired from the TimeLimited contract with a success check and
 * the rule that the current time falls between availableAt and availableUntil. Fields are read
 * through generated getters, and the with-methods set them and return this for chaining.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.dto.TimeLimited;
import io.lanrara.common.web.response.Paging;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class ProductSegmentMappingDTO implements Serializable, TimeLimited {

    protected Long productSegmentId;

    protected String name;
    protected String description;

    protected Long lastMappingId;
    protected String imageUrl;

    protected List<ProductDTO> products = new ArrayList<>();

    protected Paging paging;

    protected ErrorDTO error;

    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;


    protected LocalDateTime cachedAt;
    /**
     * This is the default lifetime in minutes; no method in this class changes it.
     */
    protected Integer limitMinutes = 60;

    public ProductSegmentMappingDTO(Long productSegmentId) {
        this.productSegmentId = productSegmentId;
        // This is stamped once here; nothing in this class refreshes it later.
        this.cachedAt = LocalDateTime.now();
    }

    public boolean isAvailable() {
        // The window check runs last, so an expired or failed result is rejected before the dates
        // are looked at.
        return !isExpired() &&
                isSucceed() &&
                LocalDateTimeUtil.isBetween(availableAt, availableUntil);
    }

    public boolean isSucceed() {
        // A null error counts as success; otherwise any status below 203 does, so 200 passes while
        // 204 or 404 fail.
        return error == null || error.getStatus() < 203;
    }

    public ErrorDTO getError() {
        // This returns a fresh 200 ErrorDTO without storing it, so the field stays null and
        // isSucceed still sees no error.
        return error == null ? new ErrorDTO(null, 200) : error;
    }

    public ProductSegmentMappingDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public ProductSegmentMappingDTO withProductSegmentId(Long productSegmentId) {
        this.productSegmentId = productSegmentId;
        return this;
    }

    public ProductSegmentMappingDTO withLastMappingId(Long lastMappingId) {
        this.lastMappingId = lastMappingId;
        return this;
    }

    public ProductSegmentMappingDTO withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ProductSegmentMappingDTO withProducts(List<ProductDTO> products) {
        // The list is replaced outright, so the initial empty list is dropped and a null argument
        // is stored as null.
        this.products = products;
        return this;
    }

    public ProductSegmentMappingDTO withPaging(Paging paging) {
        this.paging = paging;
        return this;
    }

    public ProductSegmentMappingDTO withName(String name) {
        this.name = name;
        return this;
    }

    public ProductSegmentMappingDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    public ProductSegmentMappingDTO withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public ProductSegmentMappingDTO withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }
}
