/*
 * Describes an offer that can be assigned, combining its own id, name, code and display settings
 * with values copied from an Offer and an availability window. The Offer-based constructor
 * delegates to the Lombok all-args constructor, and the with-methods mutate the same instance and
 * return it for chaining. isAvailable compares that window with the current time.
 */
package org.dalnovan.core.offer.domain.dto;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * The generated all-args constructor takes parameters in field declaration order, so reordering
 * fields changes what the Offer-based constructor's this call assigns.
 */
@Getter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class AssignableOfferDTO implements Serializable {

    protected Long id;
    protected String name;
    protected String code;
    protected boolean forced;
    protected String imageUrl;
    /**
     * Default of 100 applies only through the no-args constructor; both other constructors set
     * priority explicitly.
     */
    protected int priority = 100;
    protected boolean downloadable;
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;
    protected Long offerId;
    protected String offerName;
    protected String marketingMessage;
    protected BigDecimal value;
    protected OfferType offerType;
    protected OfferDiscountType discountType;
    protected String versionKey;

    /**
     * Reads the offer's id, name, marketing message, value, type and discount type, so offer must
     * be non-null; downloadable is always set to true here.
     */
    public AssignableOfferDTO(
            Long id,
            String name,
            String code,
            boolean forced,
            String imageUrl,
            int priority,
            Offer offer,
            String versionKey,
            LocalDateTime availableAt,
            LocalDateTime availableUntil) {
        this(id, name, code, forced,
                imageUrl == null ? offer.getImageUrl() : imageUrl,
                priority,
                true,
                availableAt,
                availableUntil,
                offer.getId(),
                offer.getName(),
                offer.getMarketingMessage(),
                offer.getValue_2(),
                offer.getType(),
                offer.getDiscountType(),
                versionKey);
    }

    /**
     * Delegates to LocalDateTimeUtil.isBetween with the current clock time, passing true as the
     * final flag; the result can change over time for the same instance.
     */
    public boolean isAvailable() {
        return LocalDateTimeUtil.isBetween(getAvailableAt(), getAvailableUntil(), LocalDateTime.now(), true);
    }

    /**
     * Each with-method below changes this instance in place and returns it, so chained calls on a
     * shared object affect every holder of it.
     */
    public AssignableOfferDTO withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public AssignableOfferDTO withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public AssignableOfferDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public AssignableOfferDTO withName(String name) {
        this.name = name;
        return this;
    }

    public AssignableOfferDTO withCode(String code) {
        this.code = code;
        return this;
    }

    public AssignableOfferDTO withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public AssignableOfferDTO withOfferId(Long offerId) {
        this.offerId = offerId;
        return this;
    }

    public AssignableOfferDTO withOfferName(String offerName) {
        this.offerName = offerName;
        return this;
    }

    public AssignableOfferDTO withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public AssignableOfferDTO withValue(BigDecimal value) {
        this.value = value;
        return this;
    }

    public AssignableOfferDTO withDiscountType(OfferDiscountType discountType) {
        this.discountType = discountType;
        return this;
    }

    public AssignableOfferDTO withOfferType(OfferType offerType) {
        this.offerType = offerType;
        return this;
    }

    public AssignableOfferDTO withDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
        return this;
    }

    public AssignableOfferDTO withForced(boolean forced) {
        this.forced = forced;
        return this;
    }

    public AssignableOfferDTO withVersionKey(String versionKey) {
        this.versionKey = versionKey;
        return this;
    }
}
