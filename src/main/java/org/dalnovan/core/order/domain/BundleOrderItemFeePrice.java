/*
 * Contract for a fee charged on a bundle order item: an id, its owning bundle item, a money
 * amount, a name, a taxable flag and a reporting code.
 */
package org.dalnovan.core.order.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

public interface BundleOrderItemFeePrice extends Serializable {

    Long getId();
    void setId(Long id);

    BundleOrderItem getBundleOrderItem();
    void setBundleOrderItem(BundleOrderItem bundleOrderItem);

    Money getAmount();
    void setAmount(Money amount);

    String getName();
    void setName(String name);

    /**
     * Returns a boxed Boolean, so callers must allow for null.
     */
    Boolean isTaxable();
    void setTaxable(Boolean taxable);

    String getReportingCode();
    void setReportingCode(String reportingCode);

    BundleOrderItemFeePrice clone();

}
