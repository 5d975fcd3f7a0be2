package org.dalnovan.core.payment.domain.secure;

/**
 * {@link CustomerCreditPayment}
 * <p>
 * 고객 보유 캐쉬
 */
public interface CustomerCreditPayment extends Referenced {


    /**
     * Identifier of this stored balance reference, as exposed through the Referenced contract.
     */
    Long getId();

    void setId(Long id);

}
