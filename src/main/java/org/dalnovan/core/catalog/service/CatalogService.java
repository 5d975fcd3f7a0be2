package org.dalnovan.core.catalog.service;

import io.lanrara.core.catalog.domain.Guide;
import io.lanrara.core.catalog.service.dto.CategoryDTO;
import io.lanrara.core.catalog.service.dto.ProductReportValueDTO;
import io.lanrara.core.catalog.service.dto.SkuOptionDTO;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryMediaXref;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.Sku;

/**
 * Reads and saves products, SKUs and categories.
 */
public interface CatalogService {

    /**
     * Null for a null id or an id with no product.
     */
    Product findProductById(Long productId);

    /**
     * The products of the given ids that exist, in the order of the ids.
     */
    List<Product> getProductsByIds(List<Long> productIds);

    /**
     * The product whose page address is the URI, or null.
     */
    Product findProductByURI(String uri);

    /**
     * Saves the product and then lets the catalog handlers (blCatalogServiceExtensionManager)
     * act on the saved product.
     */
    Product saveProduct(Product product);

    /**
     * An empty map when the product does not exist.
     */
    Map<String, ProductAttribute> getProductAttributes(Long productId);

    /**
     * Null for a null id or an id with no SKU.
     */
    Sku findSkuById(Long skuId);

    /**
     * The SKUs of the given ids that exist, in the order of the ids.
     */
    List<Sku> findSkusByIds(List<Long> skuIds);

    /**
     * The SKU addressed by the URI (the product's page address, optionally followed by
     * "?skuId=ID"), the product's default SKU when no SKU id is given; or null.
     */
    Sku findSkuByURI(String uri);

    /**
     * Returns the merged instance, which callers should use instead of the argument.
     */
    Sku saveSku(Sku sku);

    ProductOptionValue findProductOptionValueById(Long productOptionValueId);

    /**
     * Null for a null id or an id with no category.
     */
    Category findCategoryById(Long categoryId);

    /**
     * The category of the external id (an active one when {@code activeOnly} is set); when
     * several carry it, the first by id if {@code multiple} is set, else null.
     */
    Category findCategoryByExternalId(String externalId, boolean activeOnly, boolean multiple);

    /**
     * The direct children of the category.
     */
    List<Category> findAllSubCategories(Category category);

    /**
     * Every category id, in ascending order.
     */
    List<Long> getAllCategoryIds();

    /**
     * The category's media links ordered by link id; the category must not be null.
     */
    List<CategoryMediaXref> getCategoryMediaXrefs(Category category);

    /**
     * The number of products linked to the category (the active ones only when {@code
     * activeOnly} is 1).
     */
    int getTotalCountForCategory(int activeOnly, Long categoryId);

    /**
     * The number of active products linked to the category.
     */
    int getActiveProductCountInCategory(Long categoryId);

    /**
     * The category as a DTO: its own values, its parent's and children's ids, and as metadata its
     * SEO values as a JSON object (title, url); null for no category.
     */
    CategoryDTO parse(Category category);

    /**
     * Formatting is done by MoneyUtil.formatPrice.
     */
    String formatPrice(Money price);

    /**
     * The formatted price after the currency symbol.
     */
    String formatPrice(Money price, String currencySymbol);

    /**
     * The formatted price, or the plain amount when {@code useFormat} is not set.
     */
    String formatPrice(Money price, boolean useFormat);

    /**
     * The option values of the SKU (its choice options), in the order of the product's options.
     */
    List<SkuOptionDTO> getSkuOptionsDTO(Long skuId);

    /**
     * The product's report values by report name, in the order of the fields of its report
     * set-up; only those of the taxonomy when one is given. Empty when the product or its set-up
     * is missing.
     */
    Map<String, ProductReportValueDTO> getProductReportsById(Long productId, String taxonomy);

    /**
     * The name of the product's brand, or null.
     */
    String getBrandNameByProductId(Long productId);

    Guide findGuideByAlias(String alias);

    List<Guide> getGuidesByGuideType(String guideType);
}
