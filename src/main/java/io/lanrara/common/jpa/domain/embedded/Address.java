package io.lanrara.common.jpa.domain.embedded;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang3.StringUtils;

/**
 * A postal address kept in the columns of the entity that embeds it.
 */
@Embeddable
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "ZIP_CODE")
    protected String zipCode;

    @Column(name = "ADDRESS_LINE1")
    protected String addressLine1;

    @Column(name = "ADDRESS_LINE2")
    protected String addressLine2;

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    /**
     * The postal (zip) code.
     */
    public String getPostalCode() {
        // This reads the same field as getZipCode, and there is no setter under this name.
        return zipCode;
    }

    /**
     * The first address line.
     */
    public String getAddress1() {
        return addressLine1;
    }

    /**
     * The second address line.
     */
    public String getAddress2() {
        return addressLine2;
    }

    /**
     * The address on one line: the zip code in brackets, then the address lines, blank parts left
     * out.
     */
    public String getFullAddress() {
        // Example: zip " 123 " with lines "Main St" and " " gives "(123) Main St". When every part
        // is blank the result is an empty string, never null.
        StringBuilder full = new StringBuilder();
        if (StringUtils.isNotBlank(zipCode)) {
            full.append('(').append(zipCode.trim()).append(')');
        }
        for (String line : new String[]{addressLine1, addressLine2}) {
            if (StringUtils.isNotBlank(line)) {
                // A space goes only between parts, so there is no leading space when the zip code
                // is missing.
                if (full.length() > 0) {
                    full.append(' ');
                }
                full.append(line.trim());
            }
        }
        return full.toString();
    }
}
