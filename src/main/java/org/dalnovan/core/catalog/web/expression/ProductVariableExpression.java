/*
 * Gives access to products by id or comma-separated id lists, to segment mappings, to product
 * reports and to the display category of a product. Most methods delegate to CatalogService, and
 * the display category is delegated to CatalogDisplayService. Parsed id lists may be fetched one
 * by one to keep their order, or in one batch call, and may then be filtered down to available
 * products.
 */
package org.dalnovan.core.catalog.web.expression;

import io.lanrara.core.catalog.service.dto.ProductSegmentMappingDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.dto.ProductReportDTO;
import org.dalnovan.core.catalog.service.CatalogDisplayService;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.catalog.service.exception.CatalogServiceException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("blProductVariableExpression")
public class ProductVariableExpression implements BroadleafVariableExpression {

	@Resource(name = "blCatalogService")
	protected CatalogService catalogService;

	@Autowired
	protected CatalogDisplayService catalogDisplayService;

	private static final String EXPRESSION = "product";
	private static final String SPLIT_CODE = ",";

	@Override
	public String getName() {
		return EXPRESSION;
	}

	/**
	 * Returns the available products for the given comma-separated ids, in the order of the ids
	 *
	 * @return available products
	 */
	public List<Product> getProductsByIds(String productIds) {
		// sort is true and availableOnly defaults to true, so the ids are fetched one by one in
		// the given order and unavailable products are dropped.
		return getProducts(productIds, true);
	}

	public List<Product> getProducts(String productIds, boolean sort, boolean availableOnly) {
		List<Product> products = new ArrayList<>();
		// Tokens are trimmed and blanks dropped, so ' 3, ,5 ,3' gives [3, 5, 3]. A non-numeric
		// token throws NumberFormatException, and a null string fails at split.
		List<Long> ids = Stream.of(productIds.split(SPLIT_CODE))
				.map(String::trim)
				.filter(s -> !s.isEmpty())
				.map(Long::parseLong)
				.collect(Collectors.toList());

		if (CollectionUtils.isNotEmpty(ids)) {
			if (sort) {
				// Each id is fetched on its own, so the order and any duplicates follow the input
				// and missing products are skipped.
				for (Long productId : ids) {
					Product product = getProductById(productId);
					if (product != null) {
						products.add(product);
					}
				}
			} else {
				// One batch call; the order and handling of duplicates are whatever the service
				// returns.
				products = catalogService.getProductsByIds(ids);
			}
		}

		if (!availableOnly) {
			return products;
		}

		List<Product> availableProducts = new ArrayList<>();
		// emptyIfNull covers a null list from the batch call.
		for(Product product : CollectionUtils.emptyIfNull(products)) {
			if (product.isAvailable()) {
				availableProducts.add(product);
			}
		}

		return availableProducts;
	}

	public List<Product> getProducts(String productIds, boolean sort) {
		return getProducts(productIds, sort, true);
	}

	public Product getProductById(Long productId) {
		return catalogService.findProductById(productId);
	}

	public ProductSegmentMappingDTO getSegmentMappingProducts(Long segmentId, int page, int pageSize, int pageListSize, Long lastMappingId) {
		try {
			return catalogService.getSegmentMappingProducts(segmentId, page, pageSize, pageListSize, lastMappingId);
		} catch (CatalogServiceException e) {
			// Only CatalogServiceException becomes an error-carrying DTO; any other exception
			// propagates.
			return new ProductSegmentMappingDTO().withError(e.getError());
		}
	}

	public Map<String, ProductReportDTO> getProductReports(Product product) {
		return getProductReports(product, null);
	}

	public Map<String, ProductReportDTO> getProductReports(Product product, String taxonomy) {
		// The product must not be null, because its id is read here.
		return getProductReportsById(product.getId(), taxonomy);
	}

	public Map<String, ProductReportDTO> getProductReportsById(Long productId) {
		return getProductReportsById(productId, null);
	}

	public Map<String, ProductReportDTO> getProductReportsById(Long productId, String taxonomy) {
		return catalogService.getProductReportsById(productId, taxonomy);
	}

	/**
	 * 상품 설명 페이지를 위한 적합한 카테고리를 반환한다.
	 *
	 * @param request current http request
	 * @param productId product id
	 * @return category object to be used, or null if the product does not exist.
	 */
	public Category getProperCategory(HttpServletRequest request, Long productId) {
		// An unknown id gives null; otherwise the category choice is delegated through the Product
		// overload.
		Product product = catalogService.findProductById(productId);

		if (product == null) {
			return null;
		}

		return getProperCategory(request, product);
	}

	public Category getProperCategory(HttpServletRequest request, Product product) {
		return catalogDisplayService.getProperCategory(request, product);
	}

}
