/*
 * Declares brand lookups by id or by alias, a listing of all brands as DTOs, and the creation and
 * saving of Brand entities.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.core.catalog.domain.Brand;
import io.lanrara.core.catalog.service.dto.BrandDTO;

import java.util.List;

public interface BrandService {
    public Brand findBrandById(Long brandId);

    public List<BrandDTO> getAllBrandDTOs();

    public Brand create();

    public Brand save(Brand brand);

    public Brand findBrandByAlias(String alias);

}
