/*
 * A postal code, with its address text, tied to one surcharge rule. It also has soft-delete and
 * site attributes.
 */
package io.lanrara.core.fulfillment.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;

public interface DiscriminatePostalCode extends EssentialEntity, SoftDelete, SiteAware {

    DiscriminateFee getDiscriminateFee();

    void setDiscriminateFee(DiscriminateFee discriminateFee);

    String getPostalCode();

    void setPostalCode(String postalCode);

    String getAddress();

    void setAddress(String address);
}
