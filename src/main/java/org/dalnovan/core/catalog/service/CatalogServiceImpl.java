package org.dalnovan.core.catalog.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.MoneyUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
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
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.extension.CatalogServiceExtensionHandler;
import org.dalnovan.core.catalog.service.extension.CatalogServiceExtensionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Catalog service over the catalog entities.
 */
@Service("blCatalogService")
public class CatalogServiceImpl implements CatalogService {

    private static final ObjectMapper JSON = new ObjectMapper();

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "blCatalogServiceExtensionManager")
    protected CatalogServiceExtensionManager extensionManager;

    @Override
    public Product findProductById(Long productId) {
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
        Product saved = em.merge(product);
        extensionManager.getProxy().postProcessAfterSaveProduct(saved);
        return saved;
    }

    @Override
    public Map<String, ProductAttribute> getProductAttributes(Long productId) {
        Product product = findProductById(productId);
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
        String productUri = StringUtils.substringBefore(uri, "?");
        String skuId = null;
        for (String parameter : StringUtils.split(StringUtils.defaultString(StringUtils.substringAfter(uri, "?")), '&')) {
            if (parameter.startsWith("skuId=")) {
                skuId = parameter.substring("skuId=".length());
            }
        }
        Product product = findProductByURI(productUri);
        if (product == null) {
            return null;
        }
        if (StringUtils.isNumeric(skuId)) {
            Long id = Long.valueOf(skuId);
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
        List<Category> candidates = new ArrayList<>();
        for (Category category : query.getResultList()) {
            if (!activeOnly || category.isActive()) {
                candidates.add(category);
            }
        }
        if (candidates.isEmpty() || (candidates.size() > 1 && !multiple)) {
            return null;
        }
        return candidates.get(0);
    }

    @Override
    public List<Category> findAllSubCategories(Category category) {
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
        TypedQuery<Long> query = em.createQuery(
                "SELECT COUNT(x) FROM org.dalnovan.core.catalog.domain.CategoryProductXref x "
                        + "WHERE x.category.id = :categoryId AND (x.product.archived IS NULL OR x.product.archived = false) "
                        + "AND (x.product.availableAt IS NULL OR x.product.availableAt <= :now) "
                        + "AND (x.product.availableUntil IS NULL OR x.product.availableUntil > :now)", Long.class);
        query.setParameter("categoryId", categoryId);
        query.setParameter("now", LocalDateTime.now());
        return query.getSingleResult().intValue();
    }

    @Override
    public String parse(Category category) {
        Map<String, String> metadata = new LinkedHashMap<>();
        metadata.put("title", category == null ? null : category.getLabel());
        metadata.put("url", category == null ? null : category.getUrl());
        try {
            return JSON.writeValueAsString(metadata);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String formatPrice(Money price) {
        return MoneyUtil.formatPrice(price);
    }

    @Override
    public String formatPrice(Money price, String currencySymbol) {
        return StringUtils.defaultString(currencySymbol) + formatPrice(price);
    }

    @Override
    public String formatPrice(Money price, boolean useFormat) {
        if (useFormat) {
            return formatPrice(price);
        }
        return price == null || price.getAmount() == null ? "" : price.getAmount().stripTrailingZeros().toPlainString();
    }
}
