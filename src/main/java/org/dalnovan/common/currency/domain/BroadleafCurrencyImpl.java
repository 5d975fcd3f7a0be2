/*
 * Persists a currency keyed by its code, with a display name and a default flag, and bases
 * equality, hash and string form on the code alone, so instances with the same code match any
 * BroadleafCurrency.
 */
package org.dalnovan.common.currency.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The currency entity, keyed by the currency code.
 */
@Entity
@Table(name = "T_CURRENCY")
public class BroadleafCurrencyImpl implements BroadleafCurrency {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "CURRENCY_CODE")
    protected String currencyCode;

    @Column(name = "FRIENDLY_NAME")
    protected String friendlyName;

    /**
     * Boxed so that a database null can be loaded; new instances start as false.
     */
    @Column(name = "DEFAULT_FLAG")
    protected Boolean defaultFlag = false;

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    @Override
    public String getFriendlyName() {
        return friendlyName;
    }

    @Override
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    @Override
    public boolean getDefaultFlag() {
        // A null flag reads as false instead of failing on unboxing.
        return Boolean.TRUE.equals(defaultFlag);
    }

    @Override
    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instance without a code equals only itself, so two unsaved currencies never match
        // each other.
        if (!(o instanceof BroadleafCurrency) || currencyCode == null) {
            return false;
        }
        return currencyCode.equals(((BroadleafCurrency) o).getCurrencyCode());
    }

    @Override
    public int hashCode() {
        return currencyCode == null ? 0 : currencyCode.hashCode();
    }

    @Override
    public String toString() {
        return currencyCode;
    }
}
