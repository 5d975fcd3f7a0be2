/*
 * Supplies the dynamic SKU pricing framework with a pricing service and a map of pricing
 * considerations for each request. The map starts from the MVEL parameters and then gets a
 * customer. That customer comes from the request or, when there is no request, is a new empty
 * anonymous customer. If the discountable check is on and the customer is not discountable, the
 * map is returned at once with HAS_DYNAMIC_PRICING false. Otherwise DynamicPriceContextService is
 * asked for the applicable prices. The result sets HAS_DYNAMIC_PRICING, plus
 * AVAILABLE_DYNAMIC_PRICES when there are any prices.
 */
package io.lanrara.core.price;

import io.lanrara.core.price.service.DynamicPriceContextService;
import io.lanrara.core.price.service.dto.DynamicPriceDTO;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.core.catalog.service.dynamic.DynamicSkuPricingService;
import org.dalnovan.core.web.catalog.AbstractDynamicSkuPricingFilter;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("rcmDynamicPriceFilter")
public class DynamicPriceFilter extends AbstractDynamicSkuPricingFilter {

    @Resource(name = "rcmDynamicSkuPricingService")
    protected DynamicSkuPricingService skuPricingService;

    @Resource(name = "blCustomerState")
    protected CustomerState customerState;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmDynamicPriceContextService")
    protected DynamicPriceContextService dynamicPriceContextService;

    /**
     * If the property is missing, the check is off.
     */
    @Value("${platform.config.profile.core.use.discountable:false}")
    protected Boolean useCustomerDiscountable;

    @Override
    public DynamicSkuPricingService getDynamicSkuPricingService(ServletRequest servletRequest) {
        return skuPricingService;
    }

    @Override
    public HashMap getPricingConsiderations(ServletRequest servletRequest) {
        HashMap<String, Object> pricingConsiderations = new HashMap<>();
        // The MVEL parameters are copied in first, so the keys put in later replace any entry of
        // the same name.
        pricingConsiderations.putAll(MvelHelper.buildMvelParameters());

        Customer customer;
        if (servletRequest != null) {
            // The cast throws ClassCastException if the request is not an HttpServletRequest.
            customer = customerState.getCustomer((HttpServletRequest) servletRequest);

            // When the flag is off, the discountable field is never read, and every customer goes
            // on to the price lookup.
            if (customer != null && getUseCustomerDiscountable()) {
                if (customer.getDiscountable() == false) {
                    // This early return leaves both the customer and any prices out of the map.
                    pricingConsiderations.put("HAS_DYNAMIC_PRICING", false);
                    return pricingConsiderations;
                }
            }
        } else {
            // 요청이 없으면 익명 고객을 생성하여 사용함
            customer = this.customerService.createEmptyCustomer();
            customer.setAnonymous(true);
        }

        // Only the request path can give a null customer here, and then no customer key is added.
        if (customer != null) {
            pricingConsiderations.put("customer", customer);
        }
        // The map handed to the service already holds the customer, so the service can see who is
        // being priced.
        List<DynamicPriceDTO> prices = dynamicPriceContextService.getAdjustableDynamicPriceDTOs(pricingConsiderations);

        // A null list and an empty list both give HAS_DYNAMIC_PRICING false.
        if (CollectionUtils.isNotEmpty(prices)) {
            pricingConsiderations.put("HAS_DYNAMIC_PRICING", true);
            pricingConsiderations.put("AVAILABLE_DYNAMIC_PRICES", prices);
        } else {
            pricingConsiderations.put("HAS_DYNAMIC_PRICING", false);
        }
        return pricingConsiderations;
    }

    public int getOrder() {
        return 500000;
    }

    public Boolean getUseCustomerDiscountable() {
        // A null field gives false.
        return BooleanUtils.toBooleanDefaultIfNull(useCustomerDiscountable, false);
    }
}
