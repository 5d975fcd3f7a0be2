/*
 * Declares a lookup that returns every stored country as a list.
 */
package org.dalnovan.common.address.service;

import java.util.List;

import org.dalnovan.common.address.domain.Country;

/**
 * Finds countries.
 */
public interface CountryService {

    List<Country> findCountries();
}
