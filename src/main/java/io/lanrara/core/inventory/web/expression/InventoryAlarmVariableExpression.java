/*
 * Exposes the signed-in customer's inventory alarms through an expression registered as
 * "inventory_alarm": a paged list, a total count, and a check on whether an alarm already exists
 * for the SKU that carries a chosen option value. Each method reads the customer from CustomerUtil
 * and passes it to one of the two alarm services. The check also loads every SKU of the product
 * through the catalog service to compare its option values before asking the alarm service.
 */
package io.lanrara.core.inventory.web.expression;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.service.dto.ProductDetailDTO;
import io.lanrara.core.catalog.service.dto.SkuDTO;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;
import io.lanrara.core.inventory.service.InventoryAlarmFormService;
import io.lanrara.core.inventory.service.InventoryAlarmService;
import org.dalnovan.profile.core.service.CustomerUtil;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuProductOptionValueXref;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Component;

/**
 * Template expression for the current customer's inventory alarms.
 */
@Component
public class InventoryAlarmVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "rcmInventoryAlarmFormService")
    protected InventoryAlarmFormService inventoryAlarmFormService;

    @Resource(name = "rcmInventoryAlarmService")
    protected InventoryAlarmService inventoryAlarmService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public String getName() {
        return "inventory_alarm";
    }

    /**
     * 재고 알림 목록
     *
     * @param page
     * @param pageSize
     * @param pageListSize
     * @return 재고 알림 목록
     */
    public List<InventoryAlarmDTO> getInventoryAlarms(int page, int pageSize, int pageListSize) {
        // The Paging is built from the current request together with the three page arguments, so
        // this call needs a request context to be present.
        return inventoryAlarmFormService.getInventoryAlarmDTOs(
                CustomerUtil.getCustomer(),
                new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest(), page, pageSize, pageListSize));
    }

    /**
     * 전체 재고 알림 등록 수
     *
     * @return 등록 수
     */
    public Integer getInventoryAlarmsCount() {
        Customer customer = CustomerUtil.getCustomer();
        // A freshly constructed Paging is passed here rather than one built from the request, so
        // no page arguments from the caller reach the count.
        return this.inventoryAlarmService.getInventoryAlarmsCountByCustomer(customer, new Paging());
    }

    /**
     * 재고 알림 신청 여부
     *
     * @param product
     * @param paramOptionId
     * @param paramOptionValue
     * @return 등록 없을 시 true | 등록 있을 시 false
     */
    public boolean validateInventoryAlarm(ProductDetailDTO product, Long paramOptionId, String paramOptionValue) {
        boolean result = true;
        Customer customer = CustomerUtil.getCustomer();
        InventoryAlarm retInventoryAlarm = null;
        Long skuId = null;
        // Each SKU is reloaded through the catalog service to reach its option values. The break
        // only leaves the inner option loop, so later SKUs are still scanned and the last match
        // wins: if SKUs 10 and 11 both carry option 3 with value "Red", skuId ends as 11.
        for (SkuDTO sku : product.getSkus()) {
            Sku dsku = this.catalogService.findSkuById(sku.getSkuId());
            for (SkuProductOptionValueXref xref : dsku.getProductOptionValueXrefs()) {
                Long optionId = xref.getProductOptionValue().getProductOption().getId();
                String value = xref.getProductOptionValue().getAttributeValue();
                // equals is called on the parameters, so both paramOptionId and paramOptionValue
                // must be non-null.
                if (paramOptionId.equals(optionId) && paramOptionValue.equals(value)) {
                    skuId = sku.getSkuId();
                    break;
                }
            }
        }
        // When no SKU matched, skuId is still null and is passed to the lookup unchanged.
        retInventoryAlarm = this.inventoryAlarmService.findInventoryAlarmByCustomerAndSku(customer, skuId);
        // The result is inverted: true means no alarm was found, and false means one is already
        // registered.
        if (retInventoryAlarm != null) {
            result = false;
        }

        return result;
    }

}
