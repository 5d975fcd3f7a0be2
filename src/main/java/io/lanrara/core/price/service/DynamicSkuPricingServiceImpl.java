/*
 * Chooses the prices for a SKU. When the SKU is discountable and the pricing considerations carry
 * the available dynamic prices, each price is evaluated in turn through the dynamic price context
 * service, and the first one that yields prices is used. Otherwise the SKU's default prices are
 * returned. With lowerPriceOnly set, a dynamic sale price above the default sale price gives way
 * to the defaults. Default prices fall back to the product's default SKU when this SKU lacks a
 * retail or sale price, and bundle items and option adjustments get only their default values.
 */
package io.lanrara.core.price.service;

import io.lanrara.core.catalog.service.exception.CatalogServiceException;
import io.lanrara.core.price.service.dto.DynamicPriceContext;
import io.lanrara.core.price.service.dto.DynamicPriceDTO;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.dynamic.DefaultDynamicSkuPricingInvocationHandler;
import org.dalnovan.core.catalog.service.dynamic.DynamicSkuPricingService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ClassUtils;

@Service("rcmDynamicSkuPricingService")
public class DynamicSkuPricingServiceImpl implements DynamicSkuPricingService {

  private static final Logger log = LoggerFactory.getLogger(DynamicSkuPricingServiceImpl.class);

  /**
   * True when the property is absent. When true, a dynamic result whose sale price is greater than
   * the default sale price is dropped in favour of the defaults.
   */
  @Value("${platform.config.core.promotion.dynamicprice.lower.price.only:true}")
  protected boolean lowerPriceOnly;

  @Resource(name = "rcmDynamicPriceContextService")
  protected DynamicPriceContextService dynamicPriceContextService;

  /**
   * Needs a discountable SKU and the key to be present in the map. The key may still map to null,
   * which getSkuPrices treats as an empty list.
   */
  protected boolean shouldProcess(boolean discountable, HashMap skuPricingConsiderations) {
    return discountable && skuPricingConsiderations != null && skuPricingConsiderations.containsKey("AVAILABLE_DYNAMIC_PRICES");
  }

  protected List<DynamicPriceDTO> getDynamicPriceFromContext(HashMap skuPricingConsiderations) {
    // Unchecked cast, so callers must store a list of DynamicPriceDTO under this key.
    return (List<DynamicPriceDTO>) skuPricingConsiderations.get("AVAILABLE_DYNAMIC_PRICES");
  }

  @Override
  public DynamicSkuPrices getSkuPrices(Sku sku, HashMap skuPricingConsiderations) {
    if (shouldProcess(sku.isDiscountable(), skuPricingConsiderations)) {
      // List order matters: the method returns on the first context whose result has prices, so
      // later dynamic prices are not evaluated.
      for (DynamicPriceDTO dynamicPrice : CollectionUtils.emptyIfNull(getDynamicPriceFromContext(skuPricingConsiderations))) {
        DynamicPriceContext context = dynamicPriceContextService.getDynamicPriceContext(dynamicPrice, sku, skuPricingConsiderations);
        if (context.getResult().hasPrices()) {
          DynamicSkuPrices result = context.getResult().getPrices();
          if (lowerPriceOnly) {
            try {
              DynamicSkuPrices default_prices = getDefaultSkuPrices(sku);
              // Only sale prices are compared. For example, a dynamic sale price of 12 against a
              // default of 10 returns the defaults, while 8 keeps the dynamic result.
              if (result.getSalePrice().greaterThan(default_prices.getSalePrice())) {
                return default_prices;
              }
            } catch (CatalogServiceException e) {
              // If the defaults cannot be read, the comparison is skipped and the dynamic result
              // is returned as is.
              e.printStackTrace();
            }
          }
          return result;
        }
      }
    }

    // Reached when dynamic pricing does not apply or no dynamic price produced prices.
    try {
      return getDefaultSkuPrices(sku);
    } catch (CatalogServiceException e) {
      // The caller gets an empty DynamicSkuPrices rather than null.
      log.warn("Sku " + sku.getId() + " has no prices.");
      return new DynamicSkuPrices();
    }
  }

  @Override
  public DynamicSkuPrices getSkuBundleItemPrice(SkuBundleItem skuBundleItem, HashMap skuPricingConsiderations) {
    // The considerations are ignored here; only the item's default sale price is returned.
    return getDefaultSkuBundleItemPrice(skuBundleItem);
  }

  @Override
  public DynamicSkuPrices getPriceAdjustment(ProductOptionValueImpl productOptionValueImpl, Money priceAdjustment, HashMap skuPricingConsiderationContext) {
    // Returns the given adjustment unchanged inside a new DynamicSkuPrices; the option value and
    // context are not used.
    return getDefaultPriceAdjustment(priceAdjustment);
  }

  private DynamicSkuPrices getDefaultSkuPrices(Sku sku) throws CatalogServiceException {
    DynamicSkuPrices prices = new DynamicSkuPrices();
    Money retailPrice = sku.getRetailPrice();
    Money salePrice = sku.getSalePrice();

    // The product's default SKU is consulted only when at least one of the two prices is missing.
    if (retailPrice == null || salePrice == null) {
      Sku defaultSku = sku.getProduct().getDefaultSku();
      // Skipped when this SKU is the default itself, so a default SKU without prices keeps its
      // nulls.
      if (!defaultSku.getId().equals(sku.getId())) {
        DefaultDynamicSkuPricingInvocationHandler handler = new DefaultDynamicSkuPricingInvocationHandler(defaultSku);
        // Reads the default SKU's prices through a proxy over all interfaces of SkuImpl, and only
        // the missing price of the two is taken from it.
        Sku proxy =  (Sku) Proxy.newProxyInstance(SkuImpl.class.getClassLoader(), ClassUtils.getAllInterfacesForClass(SkuImpl.class), handler);
        retailPrice = retailPrice == null ? proxy.getRetailPrice() :retailPrice;
        salePrice = salePrice == null ? proxy.getSalePrice() : salePrice;
      }
    }

    // A sale price still missing falls back to retail. For example, retail 20 with no sale price
    // anywhere gives sale 20, and both may remain null.
    if (salePrice == null) {
      salePrice = retailPrice;
    }

    prices.setRetailPrice(retailPrice);
    prices.setSalePrice(salePrice);
    prices.setPriceAdjustment(sku.getProductOptionValueAdjustments());
    // The previous sale price is set to the same value as the resolved sale price.
    prices.setPreviousSalePrice(salePrice);
    return prices;
  }

  private DynamicSkuPrices getDefaultSkuBundleItemPrice(SkuBundleItem skuBundleItem) {
    DynamicSkuPrices prices = new DynamicSkuPrices();
    prices.setSalePrice(skuBundleItem.getSalePrice());
    return prices;
  }

  private DynamicSkuPrices getDefaultPriceAdjustment(Money priceAdjustment) {
    DynamicSkuPrices prices = new DynamicSkuPrices();
    prices.setPriceAdjustment(priceAdjustment);
    return prices;
  }

}
