/*
 * Declares access to product reports and report configs. It covers finding configs by id or
 * external id, creating and saving both, finding a report by product and name, removing one
 * report, and bulk removal of redundant reports for a product and config.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductReportConfig;

public interface ProductReportDao {

    ProductReportConfig findProductReportConfigById(Long id);

    ProductReport createProductReport();

    ProductReport findProductReport(Long productId, String name);

    ProductReport saveProductReport(ProductReport productReport);

    void remove(ProductReport report);

    void removeRedundantProductReports(Long productId, Long productReportConfigId);

    ProductReportConfig findProductReportConfigByExternalId(String externalId);

    ProductReportConfig create();

    ProductReportConfig save(ProductReportConfig config);
}
