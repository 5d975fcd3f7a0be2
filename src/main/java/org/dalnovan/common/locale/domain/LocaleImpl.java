/*
 * Maps supported locales to T_LOCALE rows keyed by locale code, with a display name and a default
 * flag. Equality, hash and text form all rest on the code alone, so this counts any Locale with
 * the same code as equal.
 */
package org.dalnovan.common.locale.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The locale entity.
 */
@Entity
@Table(name = "T_LOCALE")
public class LocaleImpl implements Locale {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "LOCALE_CODE")
    protected String localeCode;

    @Column(name = "FRIENDLY_NAME")
    protected String friendlyName;

    /**
     * Starts false, so a new locale is not the default unless set; the setter still accepts null.
     */
    @Column(name = "DEFAULT_FLAG")
    protected Boolean defaultFlag = false;

    @Override
    public String getLocaleCode() {
        return localeCode;
    }

    @Override
    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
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
    public Boolean getDefaultFlag() {
        return defaultFlag;
    }

    @Override
    public void setDefaultFlag(Boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Without a code, a locale equals only itself, which keeps unsaved instances apart.
        if (!(o instanceof Locale) || localeCode == null) {
            return false;
        }
        return localeCode.equals(((Locale) o).getLocaleCode());
    }

    @Override
    public int hashCode() {
        // Agrees with equals, and an instance without a code hashes to 0.
        return localeCode == null ? 0 : localeCode.hashCode();
    }

    @Override
    public String toString() {
        return localeCode;
    }
}
