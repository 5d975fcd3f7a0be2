/*
 * Contract for one offer applied to a ClaimReturn. It holds the offer's id and code, separate
 * shipping discount amounts for the return side and the exchange side, a flag for automatic
 * application, and a clone method.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.common.money.Money;

public interface ClaimReturnOfferInfo extends EssentialEntity {
    ClaimReturn getClaimReturn();

    void setClaimReturn(ClaimReturn claim);

    Long getOfferId();

    void setOfferId(Long offerId);

    Long getCustomerOfferId();

    void setCustomerOfferId(Long customerOfferId);

    String getOfferCode();

    void setOfferCode(String offerCode);

    /**
     * @return 해당 오퍼의 반품 쪽 배송 할인가
     */
    Money getReturnOfferAmount();

    void setReturnOfferAmount(Money amount);

    /**
     * @return 해당 오퍼의 교환 쪽 배송비 할인가
     */
    Money getExchangeOfferAmount();

    void setExchangeOfferAmount(Money amount);

    /**
     * True whenever a CustomerOffer id is set, whatever offerId holds.
     */
    default boolean isCustomerOffer() {
        return getCustomerOfferId() != null;
    }

    Boolean getAutomaticallyAdded();

    void setAutomaticallyAdded(Boolean autoAdded);

    ClaimReturnOfferInfo clone();
}
