/*
 * Implements the report operations by delegating persistence to ProductReportDao and product
 * lookup to CatalogService. Reads build a DTO from the product's report config and its map of
 * reports keyed by field name; writes run in transactions on rcmTransactionManager.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.core.catalog.dao.ProductReportDao;
import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductReportConfig;
import io.lanrara.core.catalog.domain.ProductReportField;
import io.lanrara.core.catalog.service.dto.ProductReportDTO;
import io.lanrara.core.catalog.service.dto.ProductReportValueDTO;

import javax.annotation.Resource;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmProductReportService")
public class ProductReportServiceImpl implements ProductReportService {

    @Resource(name = "rcmProductReportDao")
    protected ProductReportDao productReportDao;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public ProductReportConfig findProductReportConfigById(Long id) {
        return productReportDao.findProductReportConfigById(id);
    }

    @Override
    public ProductReportConfig findProductReportConfigByExternalId(String externalId) {
        return productReportDao.findProductReportConfigByExternalId(externalId);
    }

    /**
     * Returns null when the product or its report config is missing. Fields are visited in the
     * order getProductReportFields returns them, and only those with a stored report are added,
     * each carrying the field's friendly name: fields A, B, C with reports for A and C give a DTO
     * with two values, A then C.
     */
    @Override
    public ProductReportDTO getProductReport(Long productId) {
        Product product = catalogService.findProductById(productId);
        if (product != null) {
            if (product.getProductReportConfig() != null) {
                ProductReportDTO dto = new ProductReportDTO().withName(product.getProductReportConfig().getName());
                for (ProductReportField field : product.getProductReportConfig().getProductReportFields()) {
                    if (product.getProductReports().containsKey(field.getName())) {
                        ProductReport report = product.getProductReports().get(field.getName());
                        ProductReportValueDTO value = new ProductReportValueDTO(report).withFriendlyName(field.getFriendlyName());
                        dto.addProductReportValue(value);
                    }
                }
                return dto;
            }
        }
        return null;
    }

    /**
     * Throws ServiceException for an unknown product. Otherwise it finds the report by product id
     * and name, or creates one through the DAO and binds it to the product and name, then sets the
     * new value and saves it within this method's transaction, so one call either updates or
     * inserts.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void saveProductReport(Long productId, String name, String newValue) throws ServiceException {
        Product product = catalogService.findProductById(productId);
        if (product == null)
            throw new ServiceException("There is no product - id : " + productId);
        if (product != null) {
            ProductReport report = findProductReport(productId, name);
            if (report == null) {
                report = productReportDao.createProductReport();
                report.setProduct(product);
                report.setName(name);
            }
            report.setValue(newValue);
            saveProductReport(report);
        }
    }

    @Override
    public ProductReport findProductReport(Long productId, String name) {
        return productReportDao.findProductReport(productId, name);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public ProductReport saveProductReport(ProductReport productReport) {
        return productReportDao.saveProductReport(productReport);
    }

    /**
     * The product is checked before the report, so the message tells which of the two is missing;
     * both cases throw ServiceException and nothing is removed.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void removeProductReport(Long productId, String name) throws ServiceException {
        Product product = catalogService.findProductById(productId);
        if (product == null)
            throw new ServiceException("There is no product - id : " + productId);
        ProductReport report = findProductReport(productId, name);
        if (report == null)
            throw new ServiceException("There is no ProductReport - Product.id is " + productId + " and field name is " + name);
        productReportDao.remove(report);
    }

    /**
     * Which reports count as redundant for the product and config id is decided by the DAO.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void removeRedundantProductReports(Long productId, Long productReportConfigId) {
        productReportDao.removeRedundantProductReports(productId, productReportConfigId);
    }

    /**
     * Not transactional; a config obtained here is persisted through save.
     */
    @Override
    public ProductReportConfig create() {
        return productReportDao.create();
    }

    @Transactional("rcmTransactionManager")
    @Override
    public ProductReportConfig save(ProductReportConfig config) {
        return productReportDao.save(config);
    }

}
