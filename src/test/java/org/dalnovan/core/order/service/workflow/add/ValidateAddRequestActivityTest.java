/*
 * Checks how the add-request activity handles product option validation, using a service that
 * records its last call instead of validating. Before each test, setUp builds a fresh recorder and
 * activity and writes the recorder straight into the activity's service field. Each test then sets
 * the validateProductOptionsEnabled flag, calls validateProductOptions, and reads back what the
 * recorder saw.
 */
package org.dalnovan.core.order.service.workflow.add;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.order.service.ProductOptionValidationService;
import org.dalnovan.core.workflow.ActivityMessages;

/**
 * Verifies that {@link ValidateAddRequestActivity} delegates product option validation
 * to the validation service and is gated by the {@code validateProductOptionsEnabled}
 * toggle, without standing up the full workflow machinery.
 */
public class ValidateAddRequestActivityTest extends TestCase {

    private ValidateAddRequestActivity activity;
    private RecordingProductOptionValidationService service;

    @Override
    protected void setUp() {
        // setUp runs before every test method, so each test starts with a recorder whose called
        // flag is false and whose captured arguments are null.
        service = new RecordingProductOptionValidationService();
        activity = new ValidateAddRequestActivity();
        // The field is written directly, so the activity under test reaches only this recorder.
        activity.productOptionValidationService = service;
    }

    public void testDelegatesWhenEnabled() {
        activity.validateProductOptionsEnabled = true;
        Product product = new ProductImpl();
        Map<String, String> attrs = new HashMap<>();
        attrs.put("color", "Red");

        activity.validateProductOptions(product, attrs);

        assertTrue("validation should be delegated to the service", service.called);
        // assertSame demands the very same product and map objects, so the test fails if the
        // activity hands on a copy or a different map.
        assertSame(product, service.lastProduct);
        assertSame(attrs, service.lastAttributes);
    }

    public void testSkippedWhenDisabled() {
        activity.validateProductOptionsEnabled = false;
        // The recorder never ran here, so called staying false shows the flag stopped the call
        // before delegation.
        activity.validateProductOptions(new ProductImpl(), new HashMap<>());

        assertFalse("validation should not run when disabled", service.called);
    }

    /**
     * Minimal recording stand-in for {@link ProductOptionValidationService}; only
     * {@link #validateProductOptionAttributes} is exercised by the activity, the rest
     * are no-ops.
     */
    private static class RecordingProductOptionValidationService implements ProductOptionValidationService {
        /**
         * This stays false until validateProductOptionAttributes runs, which is what the disabled
         * test relies on.
         */
        private boolean called;
        private Product lastProduct;
        private Map<String, String> lastAttributes;

        @Override
        public void validateProductOptionAttributes(Product product, Map<String, String> attributeValues) {
            called = true;
            lastProduct = product;
            lastAttributes = attributeValues;
        }

        @Override
        public Boolean validate(ProductOption productOption, String s) {
            // The remaining methods give fixed answers and never touch the recorded fields.
            return true;
        }

        @Override
        public boolean isSubmitType(ProductOption productOption) {
            return false;
        }

        @Override
        public boolean hasProductOptionValidationStrategy(ProductOption productOption) {
            return false;
        }

        @Override
        public boolean isAddOrNoneType(ProductOption productOption) {
            return false;
        }

        @Override
        public void validateWithoutException(ProductOption productOption, String s, ActivityMessages activityMessages) {
            // Not needed by validateProductOptions
        }

        @Override
        public List<Long> findSkuIdsForProductOptionValues(Long productId, String productOptionName, String productOptionValue, List<Long> skuIdSubset) {
            // The given SKU id list comes back unchanged.
            return skuIdSubset;
        }
    }
}
