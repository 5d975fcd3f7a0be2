/*
 * Supplies a product's option DTOs and option pricing DTOs from CatalogService, both as lists and
 * as JSON strings. Each JSON method reuses the matching list method and returns null if writing
 * the JSON fails. The pricing overloads differ only in whether inventory is included and which
 * location and fulfillment type are passed on.
 */
package org.dalnovan.core.catalog.web.expression;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.dto.ProductOptionDTO;
import org.dalnovan.core.catalog.domain.dto.ProductOptionPricingDTO;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

@Component("blProductOptionsVariableExpression")
public class ProductOptionsVariableExpression implements BroadleafVariableExpression {

	@Resource(name = "blCatalogService")
	protected CatalogService catalogService;

	private static final String EXPRESSION = "product_options";

	@Override
	public String getName() {
		return EXPRESSION;
	}

	public List<ProductOptionDTO> getProductOptions(@NotNull Long productId) {
		Product product = catalogService.findProductById(productId);
		List<ProductOptionDTO> dtos = new ArrayList<>();

		// A missing product gives an empty list; otherwise the service's list is returned as is.
		if (product != null) {
			dtos = catalogService.getProductOptionDTOsByProduct(product);
		}

		return dtos;
	}

	public String getJsonToProductOptions(@NotNull Long productId) {
		List<ProductOptionDTO> dtos = getProductOptions(productId);

		try {
			return JsonUtil.getJsonFromObject(dtos);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		// Reached only after a JsonProcessingException, so null means the JSON could not be
		// written.
		return null;
	}

	public List<ProductOptionPricingDTO> getProductOptionPricings(@NotNull Long productId) {
		// Pricing without inventory, and with no location or fulfillment type.
		return getProductOptionPricings(productId, false, null, null);
	}

	public List<ProductOptionPricingDTO> getProductOptionPricings(@NotNull Long productId, boolean includeInventory, @Nullable Long locationId, @Nullable String fulfillmentTypeString) {
		FulfillmentType fulfillmentType = null;

		// A null string leaves the fulfillment type null; otherwise the string is resolved with
		// PHYSICAL_SHIP supplied alongside it.
		if (fulfillmentTypeString != null) {
			fulfillmentType = EnumTypeUtil.getEnumType(FulfillmentType.class, fulfillmentTypeString, FulfillmentType.PHYSICAL_SHIP);
		}

		Product product = catalogService.findProductById(productId);
		// An unknown product gives a new empty list rather than null.
		if(product == null){
			return new ArrayList<>();
		}
		return catalogService.getProductOptionPricingDTOsByProduct(product, includeInventory, locationId, fulfillmentType);
	}

	/**
	 * Uses the no-inventory pricing overload.
	 */
	public String getJsonToProductOptionPricings(@NotNull Long productId) {
		List<ProductOptionPricingDTO> dtos = getProductOptionPricings(productId);

		try {
			return JsonUtil.getJsonFromObject(dtos);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike the single-argument version, this one passes includeInventory as true, together with
	 * the given location and fulfillment type.
	 */
	public String getJsonToProductOptionPricings(@NotNull Long productId, @Nullable Long locationId, @Nullable String fulfillmentTypeString) {
		List<ProductOptionPricingDTO> dtos = getProductOptionPricings(productId, true, locationId, fulfillmentTypeString);

		try {
			return JsonUtil.getJsonFromObject(dtos);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		return null;
	}
}
