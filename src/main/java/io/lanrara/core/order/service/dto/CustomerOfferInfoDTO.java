/*
 * Adds to the offer data of OfferInfoDTO the customer's own offer id, the offer's validation
 * result and a use count.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferValidateType;

public class CustomerOfferInfoDTO extends OfferInfoDTO {

    protected Long customerOfferId;

    protected Boolean usable = true;

    /**
     * Starts at 0 until withUseCount sets it.
     */
    protected Integer useCount = 0;

    protected OfferValidateType validateType;

    /**
     * usable is copied from validateType.isUsable() at construction, so the field's true default
     * never survives this constructor. A null validateType throws NullPointerException here.
     */
    public CustomerOfferInfoDTO(Long customerOfferId, Offer offer, OfferValidateType validateType) {
        super(offer);
        this.customerOfferId = customerOfferId;
        this.usable = validateType.isUsable();
        this.validateType = validateType;
    }

    public CustomerOfferInfoDTO withUseCount(Integer useCount) {
        this.useCount = useCount;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public Long getCustomerOfferId() {
        return this.customerOfferId;
    }

    public Boolean getUsable() {
        return this.usable;
    }

    public Integer getUseCount() {
        return this.useCount;
    }

    public OfferValidateType getValidateType() {
        return this.validateType;
    }
}
