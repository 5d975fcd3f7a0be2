/*
 * Supplies product option and sellable SKU data to an expression named "product_options", either
 * as DTO lists or as JSON strings. Each path loads the product by id from the catalog service and
 * hands the entity to the display service. An unknown id yields an empty list, and the JSON
 * variants then serialize that list. In each JSON method, a JsonProcessingException prints its
 * stack trace and the method returns null.
 */
package io.lanrara.core.catalog.web.expression;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.JsonUtil;
import io.lanrara.core.catalog.service.CatalogDisplayService;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.SkuDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

@Component(value = "rcmProductOptionsVariableExpression")
public class ProductOptionsVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    private static final String EXPRESSION = "product_options";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    public List<ProductOptionDTO> getProductOptions(Long productId) {
        Product product = catalogService.findProductById(productId);
        List<ProductOptionDTO> dtos = new ArrayList<>();
        if (product != null) {
            // The display service builds the option DTOs. If the product is missing, the empty
            // list above is kept.
            dtos = catalogDisplayService.getProductOptionDTOsByProduct(product);
        }
        return dtos;
    }

    public String getJsonToProductOptions(Long productId) {
        // Reuses getProductOptions, so an unknown product is serialized as an empty list rather
        // than returning null.
        List<ProductOptionDTO> dtos = getProductOptions(productId);
        try {
            return JsonUtil.getJsonFromObject(dtos);
        } catch (JsonProcessingException e) {
            ExceptionUtil.printStackTrace(e);
        }
        return null;
    }

    public List<SkuDTO> getSellableSkusByProduct(Long productId) {
        // Defaults: no inventory, no location and no fulfillment type.
        return getSellableSkusByProduct(productId, false, null, null);
    }

    public List<SkuDTO> getSellableSkusByProduct(Long productId, boolean includeInventory, @Nullable Long locationId, @Nullable String fulfillmentTypeString) {
        FulfillmentType fulfillmentType = null;
        if (fulfillmentTypeString != null) {
            // A non-null string is converted with PHYSICAL_SHIP also passed to the helper, so the
            // helper decides how an unrecognised string is handled. A null string leaves the type
            // null.
            fulfillmentType = EnumTypeUtil.getEnumType(FulfillmentType.class, fulfillmentTypeString, FulfillmentType.PHYSICAL_SHIP);
        }
        Product product = catalogService.findProductById(productId);
        // The fulfillment conversion above runs even when the product turns out to be missing.
        if (product == null) {
            return new ArrayList<>();
        }
        return catalogDisplayService.getSellableSkusByProduct(product, includeInventory, locationId, fulfillmentType);
    }

    public String getJsonToSellableSkusByProduct(Long productId) {
        // Delegates with no location and no fulfillment type.
        return getJsonToSellableSkusByProduct(productId, null, null);
    }

    public String getJsonToSellableSkusByProduct(Long productId, @Nullable Long locationId, @Nullable String fulfillmentTypeString) {
        // The JSON variants always ask for inventory (true), unlike the one-argument list
        // overload, which passes false.
        List<SkuDTO> dtos = getSellableSkusByProduct(productId, true, locationId, fulfillmentTypeString);
        try {
            return JsonUtil.getJsonFromObject(dtos);
        } catch (JsonProcessingException e) {
            ExceptionUtil.printStackTrace(e);
        }
        return null;
    }
}
