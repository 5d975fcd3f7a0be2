/*
 * Implements the brand service by passing each call to the BrandDao bean named rcmBrandDao. Only
 * the listing method adds logic of its own: it maps every Brand the DAO returns into a BrandDTO.
 * Among these methods, only save carries a transaction annotation.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.core.catalog.dao.BrandDao;
import io.lanrara.core.catalog.domain.Brand;
import io.lanrara.core.catalog.service.dto.BrandDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmBrandService")
public class BrandServiceImpl implements BrandService {
    /**
     * Injected by bean name, so any replacement DAO must be registered under rcmBrandDao.
     */
    @Resource(name = "rcmBrandDao")
    protected BrandDao brandDao;

    @Override
    public Brand findBrandById(Long brandId) {
        return brandDao.readBrandById(brandId);
    }

    @Override
    public List<BrandDTO> getAllBrandDTOs() {
        // The result list exists before the DAO is called, so the caller gets an empty list, never
        // null.
        List<BrandDTO> result = new ArrayList<BrandDTO>();
        List<Brand> brands = getAllBrands();
        // CollectionUtils.isNotEmpty treats a null list as empty, so a null from the DAO also
        // yields the empty result.
        if (CollectionUtils.isNotEmpty(brands)) {
            for (Brand brand : brands) {
                BrandDTO dto = new BrandDTO();
                // A brand with no logo or no representative image gets a null URL for that field
                // instead of throwing a NullPointerException.
                dto.withId(brand.getId())
                        .withAlias(brand.getAlias())
                        .withName(brand.getName())
                        .withDescription(brand.getDescription())
                        .withLogoImageUrl(brand.getLogoImage() != null ? brand.getLogoImage().getUrl() : null)
                        .withRepImageUrl(brand.getRepImage() != null ? brand.getRepImage().getUrl() : null)
                        .withAttributes(brand.getBrandAttributeValues());
                result.add(dto);
            }
        }
        return result;
    }

    @Override
    public Brand create() {
        return brandDao.create();
    }

    /**
     * Binds the save to the transaction manager bean named rcmTransactionManager, not to a default
     * one.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public Brand save(Brand brand) {
        return brandDao.save(brand);
    }

    @Override
    public Brand findBrandByAlias(String alias) {
        return brandDao.findBrandByAlias(alias);
    }

    /**
     * Returns the DAO's list as is; the null and empty checks happen in getAllBrandDTOs.
     */
    private List<Brand> getAllBrands() {
        return brandDao.getAllBrands();
    }


}
