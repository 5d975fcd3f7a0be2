/*
 * Caches and evaluates dynamic prices for a request. getAdjustableDynamicPriceDTOs loads every
 * available price once per site, keeps those whose price-level rules match the context through
 * DynamicPriceRuleProcessor, and converts each one that has modifiers into a DTO, taken from the
 * cache or rebuilt. getDynamicPriceContext then runs the DTO's modifier rules through
 * DynamicPriceModifierRuleProcessor for one SKU and feeds the matches to a DynamicPriceCalculator.
 * Both DTOs and available-price lists share one local cache, which admin merges of the rule link
 * entities evict.
 */
package io.lanrara.core.price.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.service.dto.AvailableDynamicPriceDTO;
import io.lanrara.core.price.service.dto.DynamicPriceCalculator;
import io.lanrara.core.price.service.dto.DynamicPriceContext;
import io.lanrara.core.price.service.dto.DynamicPriceDTO;
import io.lanrara.core.price.service.dto.DynamicPriceModifierDTO;
import io.lanrara.core.price.service.dto.DynamicPriceResult;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.cache.Cache;
import javax.persistence.FetchType;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.hibernate.LazyInitializationException;
import org.springframework.stereotype.Service;

@Service("rcmDynamicPriceContextService")
public class DynamicPriceContextServiceImpl implements DynamicPriceContextService {

    /**
     * Site-scoped key for the available-price list, built as AVAILABLE_DYNAMIC_PRICES + "_" + site
     * id, with NULL_VALUE used when there is no site.
     */
    private static final String AVAILABLE_DYNAMIC_PRICES = "AVAILABLE_DYNAMIC_PRICES";
    private static final String DELIMETER = "_";
    private static final String NULL_VALUE = "NULL_VALUE";

    @Resource(name = "rcmDynamicPriceService")
    protected DynamicPriceService dynamicPriceService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmDynamicPriceRuleProcessor")
    protected DynamicPriceRuleProcessor dynamicPriceRuleProcessor;

    @Resource(name = "rcmDynamicPriceModifierRuleProcessor")
    protected DynamicPriceModifierRuleProcessor dynamicPriceModifierRuleProcessor;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    /**
     * Looks the cache up by name on every call instead of holding a reference to it.
     */
    protected Cache getCache() {
        return cacheManager.getCache(getCacheName());
    }

    public String getCacheName() {
        return "rcmDynamicPriceContextElements";
    }

    @Override
    public String getCacheKey(final DynamicPrice entity, final Map context) {
        return entity.getAlias();
    }

    /**
     * Reports failure as false instead of letting a cache exception escape.
     */
    public boolean evictAll() {
        try {
            getCache().clear();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null on a miss; the cast expects that only DTOs are stored under alias keys.
     */
    @Override
    public DynamicPriceDTO get(final DynamicPrice entity, final Map context) {
        String cacheKey = getCacheKey(entity, context);
        return (DynamicPriceDTO) getCache().get(cacheKey);
    }

    @Override
    public void put(final String cacheKey, final DynamicPriceDTO cacheItem) {
        getCache().put(cacheKey, cacheItem);
    }

    /**
     * Checks for the key before removing it, so the return value tells the caller whether anything
     * was evicted.
     */
    public boolean evict(final String cacheKey) {
        if (getCache().containsKey(cacheKey)) {
            getCache().remove(cacheKey);
            return true;
        }
        return false;
    }

    @Override
    public DynamicPriceDTO bakeCacheItem(final DynamicPrice price, final Map context) {
        String versionCode = getCacheKey(price, context);
        DynamicPriceDTO dto = new DynamicPriceDTO(price.getId(), versionCode, price.getName(), price.getMarketingMessage());
        List<DynamicPriceModifier> modifiers = getDynamicPriceModifiers(price);
        for (DynamicPriceModifier modifier : modifiers) {
            Map<String, String> ruleExpressions = getDynamicPriceModifierRuleExpressions(modifier);
            DynamicPriceModifierDTO modifierDTO = new DynamicPriceModifierDTO(modifier.getId(), modifier.getModifierType(),
                    modifier.getModifierValue(), modifier.getCombineOthers(), modifier.getUseSalePrice(), ruleExpressions);
            dto.addModifier(modifierDTO);
        }
        return dto;
    }

    /**
     * Calling size() forces a lazy collection to load now; if the session is closed, the
     * expressions are fetched through the service instead.
     */
    private Map<String, String> getDynamicPriceModifierRuleExpressions(final DynamicPriceModifier modifier) {
        try {
            Map<String, String> ruleExpressions = modifier.getRuleExpressions();
            ruleExpressions.size();  // Force the hibernate proxy to initialize itself.
            return ruleExpressions;
        } catch (LazyInitializationException e) {
            return dynamicPriceService.getDynamicPriceModifierRuleExpressions(modifier);
        }
    }

    /**
     * Works the same way as the rule-expression loader: it touches the collection and falls back
     * to a service query when lazy loading fails.
     */
    private List<DynamicPriceModifier> getDynamicPriceModifiers(final DynamicPrice price) {
        try {
            List<DynamicPriceModifier> modifiers = price.getDynamicPriceModifiers();
            modifiers.size();  // Force the hibernate proxy to initialize itself.
            return modifiers;
        } catch (LazyInitializationException e) {
            return dynamicPriceService.getDynamicPriceModifiers(price);
        }
    }

    public boolean contains(final String cacheKey) {
        return getCache().containsKey(cacheKey);
    }

    /**
     * Example: a request whose site has id 7 yields "AVAILABLE_DYNAMIC_PRICES_7"; with no request
     * context or no site, the key is "AVAILABLE_DYNAMIC_PRICES_NULL_VALUE".
     */
    protected String getAvailableDynamicPricesCacheKey() {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        if (brc != null && brc.getSite() != null) {
            return AVAILABLE_DYNAMIC_PRICES + DELIMETER + brc.getSite().getId().toString();
        }
        return AVAILABLE_DYNAMIC_PRICES + DELIMETER + NULL_VALUE;
    }

    /**
     * Serves the cached list while it is present and not expired; in every other case it reloads
     * the list and overwrites the cache entry.
     */
    protected List<DynamicPrice> getAllAvailableDynamicPrices() {
        String cacheKey = getAvailableDynamicPricesCacheKey();
        if (getCache().containsKey(cacheKey)) {
            AvailableDynamicPriceDTO available = (AvailableDynamicPriceDTO) getCache().get(cacheKey);
            if (available != null && !available.isExpired()) {
                return available.getDynamicPrices();
            }
        }
        // Asks the service for eagerly fetched prices, then wraps them with their key so the entry
        // can report its own expiry.
        List<DynamicPrice> dynamicPrices = dynamicPriceService.getAvailableDynamicPrices(FetchType.EAGER);
        AvailableDynamicPriceDTO available = new AvailableDynamicPriceDTO(cacheKey, dynamicPrices);
        getCache().put(cacheKey, available);
        return dynamicPrices;
    }

    /**
     * Returns null when nothing is available at all, but an empty list when prices exist and none
     * of them matches the context.
     */
    protected List<DynamicPrice> getAdjustableDynamicPrices(Map<String, Object> context) {
        List<DynamicPrice> dynamicPrices = getAllAvailableDynamicPrices();
        if (CollectionUtils.isEmpty(dynamicPrices)) {
            return null;
        }
        List<DynamicPrice> availableDynamicPrices = new ArrayList<>();
        for (DynamicPrice price : dynamicPrices) {
            if (dynamicPriceRuleProcessor.checkForMatch(price, context)) {
                availableDynamicPrices.add(price);
            }
        }
        return availableDynamicPrices;
    }

    @Override
    public List<DynamicPriceDTO> getAdjustableDynamicPriceDTOs(Map<String, Object> context) {
        List<DynamicPrice> prices = getAdjustableDynamicPrices(context);
        if (CollectionUtils.isEmpty(prices)) {
            return null;
        }
        List<DynamicPriceDTO> list = new ArrayList<>();
        for (DynamicPrice price : prices) {
            if (CollectionUtils.isNotEmpty(price.getDynamicPriceModifiers())) {
                DynamicPriceDTO dto = get(price, context);
                if (dto == null) {
                    dto = bakeCacheItem(price, context);
                }
                list.add(dto);
            }
        }
        return list;
    }

    @Override
    public DynamicPriceContext getDynamicPriceContext(DynamicPriceDTO dynamicPrice, Sku sku, Map<String, Object> context) {
        Product product = sku.getProduct();
        context.put("product", product);
        DynamicPriceCalculator calculator = new DynamicPriceCalculator();
        // Modifiers are tried in list order, and a matching modifier that does not combine with
        // others is still applied but ends the loop. Example: if A (combines, matches), B (does
        // not combine, matches) and C are listed, A and B are applied and C is never checked.
        for (DynamicPriceModifierDTO modifier : dynamicPrice.getModifiers()) {
            if (dynamicPriceModifierRuleProcessor.checkForMatch(modifier, context)) {
                calculator.addModifier(modifier.getModifierId(), modifier.getModifierType(), modifier.getModifierValue(), modifier.isUseSalePrice());
                if (!modifier.isCombineOthers()) {
                    break;
                }
            }
        }
        // Prices are filled in only when at least one modifier was applied; otherwise the result
        // carries just the ids and the flag.
        boolean hasPrices = calculator.isModified();
        DynamicPriceResult result = new DynamicPriceResult(product.getId(), dynamicPrice.getDynamicPriceId(), hasPrices);
        if (hasPrices) {
            List<Long> modifierIds = calculator.getModifierIds();
            DynamicSkuPrices prices = new DynamicSkuPrices();
            prices.setDynamicPriceContextId(dynamicPrice.getDynamicPriceId());
            prices.setDynamicPriceModifierIds(modifierIds);
            prices.setDynamicPriceName(dynamicPrice.getDynamicPriceName());
            // The adjustment is the default price minus the calculated sale price; for example, a
            // default of 100 and a calculated sale price of 80 gives 20.
            prices.setDynamicPriceAdjustment(MoneyUtil.safeSubtract(sku.getDefaultPrice(true), new Money[]{calculator.calculateSalePrice(sku)}));
            prices.setMarketingMessage(dynamicPrice.getMarketingMessage());
            prices.setPreviousSalePrice(sku.getDefaultPrice(true));
            prices.setRetailPrice(calculator.calculateRetailPrice(sku));
            prices.setSalePrice(calculator.calculateSalePrice(sku));
            prices.setPriceAdjustment(null);
            result.withPrices(prices);
        }
        DynamicPriceContext freshContext = new DynamicPriceContext(dynamicPrice, product.getId(), result);
        return freshContext;
    }
}
