/*
 * Exposes product reports to templates under the name "product_report", passing a product id
 * straight to the constructor-injected ProductReportService.
 */
package io.lanrara.core.web.expression;

import io.lanrara.core.catalog.service.ProductReportService;
import io.lanrara.core.catalog.service.dto.ProductReportDTO;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProductReportVariableExpression implements BroadleafVariableExpression {

    private static final String PROCESSOR_NAME = "product_report";

    private final ProductReportService productReportService;

    @Autowired
    public ProductReportVariableExpression(ProductReportService productReportService) {
        this.productReportService = productReportService;
    }

    @Override
    public String getName() {
        return PROCESSOR_NAME;
    }

    /**
     * No null check or conversion here, so a null id and any not-found behaviour are whatever the
     * service does.
     */
    public ProductReportDTO get(Long productId) {
        return productReportService.getProductReport(productId);
    }

}
