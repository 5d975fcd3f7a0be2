/*
 * Looks up and saves catalog entities through the shared platform entity manager, mostly with id
 * lookups and JPQL queries that fix a stable order by id. Batch lookups put query results back in
 * the caller's id order. URI lookups split a SKU id off the query string and resolve it against
 * the product found by its page address. Saving a product merges it and then hands the managed
 * result to the catalog extension handlers. The DTO builders for categories, SKU options and
 * product reports walk associations inside read-only transactions, and guide lookups go straight
 * to the guide DAO.
 */
package org.dalnovan.core.catalog.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.catalog.dao.GuideDao;
import io.lanrara.core.catalog.domain.Guide;
import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductReportField;
import io.lanrara.core.catalog.service.dto.CategoryDTO;
import io.lanrara.core.catalog.service.dto.ProductReportValueDTO;
import io.lanrara.core.catalog.service.dto.SkuOptionDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.CategoryMediaXref;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.ProductOptionXref;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.extension.CatalogServiceExtensionHandler;
import org.dalnovan.core.catalog.service.extension.CatalogServiceExtensionManager;
import org.dalnovan.core.catalog.service.type.ProductOptionType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Catalog service over the catalog entities.
 */
@Service("blCatalogService")
public class CatalogServiceImpl implements CatalogService {

    /**
     * One mapper is shared by all calls, and Jackson mappers can be shared across threads once
     * configured; parse uses it only to write the category metadata map.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Every query, find and merge in this class goes through this entity manager.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Its proxy forwards post-save events to the registered catalog extension handlers.
     */
    @Resource(name = "blCatalogServiceExtensionManager")
    protected CatalogServiceExtensionManager extensionManager;

    @Resource(name = "rcmGuideDao")
    protected GuideDao guideDao;

    @Override
    public Product findProductById(Long productId) {
        // A null id returns null before it reaches find, which under JPA rejects a null key with
        // an exception.
        return productId == null ? null : em.find(ProductImpl.class, productId);
    }

    @Override
    public List<Product> getProductsByIds(List<Long> productIds) {
        List<Product> products = new ArrayList<>();
        if (productIds == null || productIds.isEmpty()) {
            return products;
        }
        TypedQuery<Product> query = em.createQuery(
                "SELECT p FROM org.dalnovan.core.catalog.domain.Product p WHERE p.id IN (:ids)", Product.class);
        query.setParameter("ids", productIds);
        // Results come back in database order, so they are keyed by id and then read out in the
        // caller's order; e.g. ids [7, 3, 7] with no product 3 give [p7, p7], since missing ids
        // are skipped and repeated ids repeat.
        Map<Long, Product> byId = new LinkedHashMap<>();
        for (Product product : query.getResultList()) {
            byId.put(product.getId(), product);
        }
        for (Long id : productIds) {
            if (byId.containsKey(id)) {
                products.add(byId.get(id));
            }
        }
        return products;
    }

    @Override
    public Product findProductByURI(String uri) {
        if (StringUtils.isBlank(uri)) {
            return null;
        }
        // Several products may share a url; ordering by id and taking one result makes the lowest
        // id win.
        TypedQuery<Product> query = em.createQuery(
                "SELECT p FROM org.dalnovan.core.catalog.domain.Product p WHERE p.url = :url ORDER BY p.id", Product.class);
        query.setParameter("url", uri);
        query.setMaxResults(1);
        List<Product> result = query.getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Product saveProduct(Product product) {
        // merge returns the managed instance, which may not be the argument, so callers should use
        // the returned product.
        Product saved = em.merge(product);
        // Handlers get the managed product and run inside this method's transaction, before it
        // commits.
        extensionManager.getProxy().postProcessAfterSaveProduct(saved);
        return saved;
    }

    @Override
    public Map<String, ProductAttribute> getProductAttributes(Long productId) {
        Product product = findProductById(productId);
        // A missing product or a null id yields an immutable empty map.
        return product == null ? Collections.emptyMap() : product.getProductAttributes();
    }

    @Override
    public Sku findSkuById(Long skuId) {
        return skuId == null ? null : em.find(SkuImpl.class, skuId);
    }

    @Override
    public List<Sku> findSkusByIds(List<Long> skuIds) {
        List<Sku> skus = new ArrayList<>();
        if (skuIds == null || skuIds.isEmpty()) {
            return skus;
        }
        TypedQuery<Sku> query = em.createQuery(
                "SELECT s FROM org.dalnovan.core.catalog.domain.Sku s WHERE s.id IN (:ids)", Sku.class);
        query.setParameter("ids", skuIds);
        // Same id-order rebuild as getProductsByIds: missing ids are skipped and repeated ids
        // repeat.
        Map<Long, Sku> byId = new LinkedHashMap<>();
        for (Sku sku : query.getResultList()) {
            byId.put(sku.getId(), sku);
        }
        for (Long id : skuIds) {
            if (byId.containsKey(id)) {
                skus.add(byId.get(id));
            }
        }
        return skus;
    }

    @Override
    public Sku findSkuByURI(String uri) {
        if (StringUtils.isBlank(uri)) {
            return null;
        }
        // For "/shoes/red?color=x&skuId=42" the product part is "/shoes/red" and the parameters
        // are "color=x" and "skuId=42", so skuId becomes "42"; a uri without "?" gives an empty
        // parameter string and the loop does not run.
        String productUri = StringUtils.substringBefore(uri, "?");
        String skuId = null;
        for (String parameter : StringUtils.split(StringUtils.defaultString(StringUtils.substringAfter(uri, "?")), '&')) {
            if (parameter.startsWith("skuId=")) {
                // When skuId appears more than once, the last one wins.
                skuId = parameter.substring("skuId=".length());
            }
        }
        Product product = findProductByURI(productUri);
        if (product == null) {
            return null;
        }
        // isNumeric is false for null, "" and text such as "abc", so a missing or non-digit skuId
        // falls back to the default SKU.
        if (StringUtils.isNumeric(skuId)) {
            Long id = Long.valueOf(skuId);
            // The default SKU is checked before the additional ones; a numeric id that matches
            // neither gives null, not the default SKU.
            if (product.getDefaultSku() != null && id.equals(product.getDefaultSku().getId())) {
                return product.getDefaultSku();
            }
            for (Sku sku : product.getAdditionalSkus()) {
                if (id.equals(sku.getId())) {
                    return sku;
                }
            }
            return null;
        }
        return product.getDefaultSku();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Sku saveSku(Sku sku) {
        // Unlike saveProduct, no extension handlers are called after the merge.
        return em.merge(sku);
    }

    @Override
    public ProductOptionValue findProductOptionValueById(Long productOptionValueId) {
        return productOptionValueId == null ? null : em.find(ProductOptionValueImpl.class, productOptionValueId);
    }

    @Override
    public Category findCategoryById(Long categoryId) {
        return categoryId == null ? null : em.find(CategoryImpl.class, categoryId);
    }

    @Override
    public Category findCategoryByExternalId(String externalId, boolean activeOnly, boolean multiple) {
        TypedQuery<Category> query = em.createQuery(
                "SELECT c FROM org.dalnovan.core.catalog.domain.Category c WHERE c.externalId = :externalId ORDER BY c.id", Category.class);
        query.setParameter("externalId", externalId);
        // Active filtering happens in memory after the query, so inactive categories do not count
        // toward a clash when activeOnly is set.
        List<Category> candidates = new ArrayList<>();
        for (Category category : query.getResultList()) {
            if (!activeOnly || category.isActive()) {
                candidates.add(category);
            }
        }
        // E.g. two active matches give null when multiple is false and the lower id when it is
        // true; a single match is returned either way.
        if (candidates.isEmpty() || (candidates.size() > 1 && !multiple)) {
            return null;
        }
        return candidates.get(0);
    }

    @Override
    public List<Category> findAllSubCategories(Category category) {
        // Only direct children are read, ordered by id; the category must not be null.
        TypedQuery<Category> query = em.createQuery(
                "SELECT c FROM org.dalnovan.core.catalog.domain.Category c WHERE c.parentCategory.id = :parentId ORDER BY c.id", Category.class);
        query.setParameter("parentId", category.getId());
        return query.getResultList();
    }

    @Override
    public List<Long> getAllCategoryIds() {
        return em.createQuery("SELECT c.id FROM org.dalnovan.core.catalog.domain.Category c ORDER BY c.id", Long.class).getResultList();
    }

    @Override
    public List<CategoryMediaXref> getCategoryMediaXrefs(Category category) {
        TypedQuery<CategoryMediaXref> query = em.createQuery(
                "SELECT x FROM org.dalnovan.core.catalog.domain.CategoryMediaXref x WHERE x.category.id = :categoryId ORDER BY x.id",
                CategoryMediaXref.class);
        query.setParameter("categoryId", category.getId());
        return query.getResultList();
    }

    @Override
    public int getTotalCountForCategory(int activeOnly, Long categoryId) {
        // Only the value 1 selects the active count; any other value counts every link row of the
        // category.
        if (activeOnly == 1) {
            return getActiveProductCountInCategory(categoryId);
        }
        TypedQuery<Long> query = em.createQuery(
                "SELECT COUNT(x) FROM org.dalnovan.core.catalog.domain.CategoryProductXref x WHERE x.category.id = :categoryId", Long.class);
        query.setParameter("categoryId", categoryId);
        return query.getSingleResult().intValue();
    }

    @Override
    public int getActiveProductCountInCategory(Long categoryId) {
        // Active here means not archived (null counts as not archived), availability started or
        // unset, and end unset or still ahead; availableUntil is exclusive, so a product ending
        // exactly now is left out.
        TypedQuery<Long> query = em.createQuery(
                "SELECT COUNT(x) FROM org.dalnovan.core.catalog.domain.CategoryProductXref x "
                        + "WHERE x.category.id = :categoryId AND (x.product.archived IS NULL OR x.product.archived = false) "
                        + "AND (x.product.availableAt IS NULL OR x.product.availableAt <= :now) "
                        + "AND (x.product.availableUntil IS NULL OR x.product.availableUntil > :now)", Long.class);
        query.setParameter("categoryId", categoryId);
        // now is the server's local date-time, compared against the stored availability values.
        query.setParameter("now", LocalDateTime.now());
        return query.getSingleResult().intValue();
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public CategoryDTO parse(Category category) {
        if (category == null) {
            return null;
        }
        // A LinkedHashMap keeps title before url in the JSON, e.g.
        // {"title":"Shoes","url":"/shoes"}; null values are written as JSON null.
        Map<String, String> metadata = new LinkedHashMap<>();
        metadata.put("title", category.getLabel());
        metadata.put("url", category.getUrl());
        String json;
        try {
            json = JSON.writeValueAsString(metadata);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
        CategoryDTO dto = new CategoryDTO()
                .withId(category.getId())
                .withName(category.getName())
                .withLabel(category.getLabel())
                .withUrl(category.getUrl())
                .withExternalId(category.getExternalId())
                .withActive(category.isActive())
                .withAvailableAt(category.getAvailableAt())
                .withAvailableUntil(category.getAvailableUntil())
                .withFullBreadcrumb(category.getFullBreadcrumb())
                .withParentCategoryId(category.getParentCategory() == null ? null : category.getParentCategory().getId())
                .withMetadata(json);
        // Child ids come from a separate query, so they follow id order.
        for (Category child : findAllSubCategories(category)) {
            dto.addChildCategory(child.getId());
        }
        return dto;
    }

    @Override
    public String formatPrice(Money price) {
        return MoneyUtil.formatPrice(price);
    }

    @Override
    public String formatPrice(Money price, String currencySymbol) {
        // A null symbol adds nothing, so the result then equals formatPrice(price).
        return StringUtils.defaultString(currencySymbol) + formatPrice(price);
    }

    @Override
    public String formatPrice(Money price, boolean useFormat) {
        if (useFormat) {
            return formatPrice(price);
        }
        // Unformatted output drops trailing zeros and avoids exponent notation: 12.50 gives "12.5"
        // and 100.00 gives "100"; a null price or amount gives "".
        return price == null || price.getAmount() == null ? "" : price.getAmount().stripTrailingZeros().toPlainString();
    }

    /**
     * Text options carry no SKU value and are left out; the display order is the option's place
     * among the product's options (from 1), or the value's own order when the product does not
     * list the option.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<SkuOptionDTO> getSkuOptionsDTO(Long skuId) {
        List<SkuOptionDTO> result = new ArrayList<>();
        Sku sku = findSkuById(skuId);
        if (sku == null) {
            return result;
        }
        // The product's options, in xref order, fix each option's position; a SKU without a
        // product leaves the list empty, so every value falls back to its own order.
        List<ProductOption> productOptions = new ArrayList<>();
        if (sku.getProduct() != null) {
            for (ProductOptionXref xref : sku.getProduct().getProductOptionXrefs()) {
                productOptions.add(xref.getProductOption());
            }
        }
        List<ProductOptionValue> values = new ArrayList<>();
        for (ProductOptionValue value : sku.getProductOptionValues()) {
            ProductOption option = value.getProductOption();
            // Values with no option are skipped too, so the option reads below never meet null.
            if (option != null && !ProductOptionType.TEXT.equals(option.getType())) {
                values.add(value);
            }
        }
        // Example: with options [Color, Size], a Size value sorts as 2 and a Color value as 1, so
        // Color comes first; null orders sort last and List.sort keeps ties in their original
        // order.
        values.sort(Comparator.comparing(value -> getSkuOptionDisplayOrder(productOptions, value),
                Comparator.nullsLast(Comparator.naturalOrder())));
        for (ProductOptionValue value : values) {
            ProductOption option = value.getProductOption();
            result.add(new SkuOptionDTO()
                    .withOptionName(option.getAttributeName())
                    .withOptionLabel(option.getLabel())
                    .withOptionValue(value.getAttributeValue())
                    .withFriendlyName(value.getFriendlyName())
                    .withDisplayOrder(getSkuOptionDisplayOrder(productOptions, value))
                    .withOptionType(option.getType()));
        }
        return result;
    }

    protected Long getSkuOptionDisplayOrder(List<ProductOption> productOptions, ProductOptionValue value) {
        // indexOf matches options by equals; -1 means the product does not list the option.
        int position = productOptions.indexOf(value.getProductOption());
        return position >= 0 ? Long.valueOf(position + 1) : value.getDisplayOrder();
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public Map<String, ProductReportValueDTO> getProductReportsById(Long productId, String taxonomy) {
        Map<String, ProductReportValueDTO> result = new LinkedHashMap<>();
        Product product = findProductById(productId);
        // No product or no report set-up gives an empty map, not null.
        if (product == null || product.getProductReportConfig() == null) {
            return result;
        }
        // Iterating the set-up's fields, not the product's reports, fixes the map order and leaves
        // out reports that no field names.
        for (ProductReportField field : product.getProductReportConfig().getProductReportFields()) {
            ProductReport report = product.getProductReports().get(field.getName());
            // Fields without a report are skipped; a blank taxonomy keeps every report, otherwise
            // only an exact match stays.
            if (report == null || (StringUtils.isNotBlank(taxonomy) && !taxonomy.equals(report.getTaxonomy()))) {
                continue;
            }
            result.put(field.getName(), new ProductReportValueDTO(report).withFriendlyName(field.getFriendlyName()));
        }
        return result;
    }

    @Override
    public String getBrandNameByProductId(Long productId) {
        // With several brand links, ordering by link id and taking one returns the brand of the
        // earliest link.
        TypedQuery<String> query = em.createQuery(
                "SELECT x.brand.name FROM io.lanrara.core.catalog.domain.BrandProductXref x WHERE x.product.id = :productId ORDER BY x.id",
                String.class);
        query.setParameter("productId", productId);
        query.setMaxResults(1);
        List<String> result = query.getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public Guide findGuideByAlias(String alias) {
        // Guide lookups pass straight to the guide DAO with no extra handling.
        return guideDao.findGuideByAlias(alias);
    }

    @Override
    public List<Guide> getGuidesByGuideType(String guideType) {
        return guideDao.getGuidesByGuideType(guideType);
    }
}
