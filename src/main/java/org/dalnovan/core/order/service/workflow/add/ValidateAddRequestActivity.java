package org.dalnovan.core.order.service.workflow.add;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.service.ProductOptionValidationService;
import org.springframework.beans.factory.annotation.Value;

/**
 * Runs first in the addCartItem processor: checks the product option values of the add request
 * against the options of the product, unless the check is switched off
 * ({@code validate.product.options.enabled}). A value that is not allowed fails the workflow.
 */
@RegisterActivity(value = "blValidateAddRequestActivity", activities = @RegisterActivity.Activity(
        processor = "addCartItem", priority = 1000
))
public class ValidateAddRequestActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blProductOptionValidationService")
    protected ProductOptionValidationService productOptionValidationService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * The property defaults to true, and the field initializer also gives true when no value is
     * injected.
     */
    @Value("${validate.product.options.enabled:true}")
    protected boolean validateProductOptionsEnabled = true;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        // getSeedData is called without a null check, so a context with no seed data throws
        // NullPointerException.
        CartOperationForm form = context.getSeedData().getItemRequest();
        // With no form or no product id, the check is skipped entirely and the request passes this
        // activity unvalidated.
        if (form != null && form.getProductId() != null) {
            // The product is looked up even when the check is switched off; a null result is still
            // passed to the validation service.
            Product product = catalogService.findProductById(form.getProductId());
            validateProductOptions(product, form.getItemAttributes());
        }
        return context;
    }

    /**
     * Hands the product and the requested option values to the validation service, when the
     * check is on.
     */
    protected void validateProductOptions(Product product, Map<String, String> attributeValues) {
        if (validateProductOptionsEnabled) {
            productOptionValidationService.validateProductOptionAttributes(product, attributeValues);
        }
    }
}
