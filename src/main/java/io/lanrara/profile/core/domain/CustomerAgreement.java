package io.lanrara.profile.core.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

/**
 * A customer's answer to one of the site's agreements (terms of use, privacy policy, ...),
 * identified by the agreement's alias, and when it was given. A customer holds one per agreement.
 */
public interface CustomerAgreement extends Serializable {

    Long getId();

    void setId(Long id);

    Customer getCustomer();

    void setCustomer(Customer customer);

    /**
     * Alias of the site agreement; the key of the customer's map.
     */
    String getAgreementAlias();

    void setAgreementAlias(String agreementAlias);

    /**
     * False covers both a refusal and a new row that has not been answered yet, because the
     * implementation starts at false.
     */
    boolean isAgreed();

    void setAgreed(boolean agreed);

    /**
     * When the customer last changed the answer.
     */
    LocalDateTime getAgreedAt();

    void setAgreedAt(LocalDateTime agreedAt);
}
