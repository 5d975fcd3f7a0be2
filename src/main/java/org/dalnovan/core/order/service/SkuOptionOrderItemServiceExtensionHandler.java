/*
 * Extension handler that stores a sku's option values on a discrete order item as a JSON string.
 * It registers with blOrderItemServiceExtensionManager at priority 100 and reads the values
 * through the injected CatalogService.
 */
package org.dalnovan.core.order.service;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.JsonUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.dto.ProductOptionValueDTO;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.service.call.AbstractOrderItemRequest;
import org.springframework.beans.factory.annotation.Autowired;

@RegisterExtensionHandler(manager = "blOrderItemServiceExtensionManager",priority=100)
public class SkuOptionOrderItemServiceExtensionHandler implements OrderItemServiceExtensionHandler{
    
    @Autowired
    protected CatalogService catalogService;

    @Override
    public ExtensionResultStatusType populateDiscreteOrderItem(DiscreteOrderItem item,AbstractOrderItemRequest itemRequest){
	Sku sku = item.getSku();
	List<ProductOptionValue> optionValues = sku.getProductOptionValues();
	// A null or empty option value list leaves the item untouched and falls through to
	// NOT_HANDLED.
	if(CollectionUtils.isNotEmpty(optionValues)) {
	    // Collects one id per option value, so a sku set to two option values yields two product
	    // option ids.
	    List<Long> productOptionIds = optionValues.stream().map(optionValue->optionValue.getProductOption().getId()).collect(Collectors.toList());
	    // The lookup is limited to this one sku's id and the option ids just gathered.
	    List<ProductOptionValueDTO> valueDTOs = catalogService.getProductOptionValueDTOsBySku(CollectionUtil.list(sku.getId()), productOptionIds);
	    String skuOptionValue;
	    try {
		skuOptionValue = JsonUtil.getJsonFromObject(valueDTOs);
		item.setSkuOptionValue(skuOptionValue);
		return ExtensionResultStatusType.HANDLED;
	    } catch (JsonProcessingException e) {
		e.printStackTrace();
	    }
	}
	return ExtensionResultStatusType.NOT_HANDLED;
    }

}
