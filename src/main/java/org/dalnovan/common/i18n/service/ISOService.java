/*
 * Looks up a single ISO country by its two-letter code.
 */
package org.dalnovan.common.i18n.service;

import org.dalnovan.common.i18n.domain.ISOCountry;

/**
 * Finds ISO countries.
 */
public interface ISOService {

    ISOCountry findISOCountryByAlpha2Code(String alpha2);
}
