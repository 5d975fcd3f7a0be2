/*
 * Declares brand lookups by id and by alias, a listing of all brands, and brand creation and
 * saving.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.core.catalog.domain.Brand;

import java.util.List;

public interface BrandDao {

    Brand readBrandById(Long brandId);

    List<Brand> getAllBrands();

    Brand findBrandByAlias(String alias);

    Brand save(Brand brand);

    Brand create();
}
