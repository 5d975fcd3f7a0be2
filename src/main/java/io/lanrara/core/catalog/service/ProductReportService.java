/*
 * Declares operations on report configurations and on per-product report values stored by field
 * name: config lookup by id or external id, creation and saving of configs, a product's full
 * report as a DTO, and saving, finding and removing single named values.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductReportConfig;
import io.lanrara.core.catalog.service.dto.ProductReportDTO;

import org.dalnovan.common.exception.ServiceException;

public interface ProductReportService {

    public ProductReportConfig findProductReportConfigById(Long id);

    public ProductReportConfig findProductReportConfigByExternalId(String externalId);

    public ProductReportDTO getProductReport(Long productId);

    /**
     * Upserts one named value for a product; the ProductReport overload below persists an entity
     * already built.
     */
    public void saveProductReport(Long productId, String name, String value) throws ServiceException;

    public ProductReport findProductReport(Long productId, String name);

    public ProductReport saveProductReport(ProductReport productReport);

    public void removeProductReport(Long productId, String name) throws ServiceException;

    public void removeRedundantProductReports(Long productId, Long productReportConfigId);

    public ProductReportConfig create();

    public ProductReportConfig save(ProductReportConfig config);

}
