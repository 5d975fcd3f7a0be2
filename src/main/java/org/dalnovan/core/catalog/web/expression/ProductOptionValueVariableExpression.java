/*
 * Exposes product option values to callers in two forms. One is a JSON string built from a single
 * ProductOptionValue looked up through CatalogService. The other is a list of DTOs read back from
 * the SKU option JSON stored on a discrete or bundle order item. Lookup or parsing failures are
 * logged or printed, never thrown, so callers get null or an empty list.
 */
package org.dalnovan.core.catalog.web.expression;

import io.lanrara.common.util.JsonUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.dto.ProductOptionValueDTO;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.springframework.stereotype.Component;

/**
 * The Product Option Value Expression is used for interpreting product option values on demand
 */
@Component("blProductOptionValueVariableExpression")
public class ProductOptionValueVariableExpression implements BroadleafVariableExpression {

	/**
	 * java.util.logging logger, used only for the JSON write failure below.
	 */
	private static final Logger log = Logger.getLogger(ProductOptionValueVariableExpression.class.getName());

	@Resource(name = "blCatalogService")
	protected CatalogService catalogService;

	@Resource(name = "blOrderItemService")
	protected OrderItemService orderItemService;

	private static final String EXPRESSION = "product_option_value";

	@Override
	public String getName() {
		return EXPRESSION;
	}

	/**
	 * Returns null when no option value exists for the id or when writing the JSON fails.
	 */
	public String getProductOptionValue(@NotNull Long productOptionValueId) {
		String returnJson = null;
		ProductOptionValue productOptionValue = catalogService.findProductOptionValueById(productOptionValueId);
		if (productOptionValue != null) {
			// The DTO copies the option id, value id, attribute value, raw value, friendly name
			// and price adjustment amount.
			ProductOptionValueDTO dto = ProductOptionValueDTO.builder()
					.productOptionId(productOptionValue.getProductOption().getId())
					.productOptionValueId(productOptionValue.getId())
					.value(productOptionValue.getAttributeValue())
					.rawValue(productOptionValue.getRawAttributeValue())
					.friendlyName(productOptionValue.getFriendlyName())
					.priceAdjustment(getPriceAdjustment(productOptionValue))
					.build();

			try {
				returnJson = JsonUtil.getJsonFromObject(dto);
			} catch (Exception ex) {
				log.warning("There was a problem writing the product option value to JSON");
			}
		}
		return returnJson;
	}

	/**
	 * Returns an empty list when the order item is missing or the JSON cannot be read.
	 */
	public List<ProductOptionValueDTO> getProductOptionValueByOrderItem(@NotNull Long orderItemId) {
		OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
		List<ProductOptionValueDTO> productOptionValues = new ArrayList<>();
		String json = null;

		if (orderItem != null) {
			// Only discrete and bundle items carry SKU option JSON; for any other item type json
			// stays null when it is handed to the parser.
			if (orderItem instanceof DiscreteOrderItem) {
				json = ((DiscreteOrderItem) orderItem).getSkuOptionValue();
			} else if (orderItem instanceof BundleOrderItem) {
				json = ((BundleOrderItem) orderItem).getSkuOptionValue();
			}

			try {
				// The empty list is passed together with the JSON, and the parsed result replaces
				// it.
				productOptionValues = JsonUtil.getObjectFromJson(json, productOptionValues);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return productOptionValues;
	}

	/**
	 * Unwraps the money amount, and keeps null when the option value has no price adjustment.
	 */
	private BigDecimal getPriceAdjustment(ProductOptionValue productOptionValue) {
		return productOptionValue.getPriceAdjustment() != null ? productOptionValue.getPriceAdjustment()
				.getAmount() : null;
	}

}
