/*
 * Declares the persistent contract for one numeric rating linked to the customer who gave it.
 */
package org.dalnovan.core.rating.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.profile.core.domain.Customer;

public interface RatingDetail extends EssentialEntity {
    Double getRating();

    void setRating(Double rating);

    Customer getCustomer();

    void setCustomer(Customer customer);
}
