package io.lanrara.common.jpa.domain.embedded;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang3.StringUtils;

/**
 * A phone number kept in the columns of the entity that embeds it.
 */
@Embeddable
public class Phone implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "PHONE_COUNTRY_CODE")
    protected String countryCode;

    @Column(name = "PHONE_NUMBER")
    protected String number;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The number, preceded by "+country code " when there is a country code.
     */
    public String getFullPhoneNumber() {
        // A blank number (null, empty or spaces) is returned unchanged, with no country code
        // added.
        if (StringUtils.isBlank(number)) {
            return number;
        }
        // Example: country code " 44" and number "1234" give "+44 1234". Only the country code is
        // trimmed.
        return StringUtils.isBlank(countryCode) ? number : "+" + countryCode.trim() + " " + number;
    }
}
