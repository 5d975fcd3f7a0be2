/*
 * Computes the indexed value of a Product's "defaultSku.salePrice" field. It starts from the
 * default sku's price, or the retail price when that is null. When a system property enables it,
 * the price can be lowered to the cheapest additional sku. The chosen amount is written to the
 * values map as a plain string and the call reports HANDLED, while non-Product indexables and
 * other fields get NOT_HANDLED.
 */
package org.dalnovan.core.search.service.solr.index.extension;

import com.google.common.collect.Sets;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;

/**
 * Handles the defaultSku.salePrice field entry type
 */
@RegisterExtensionHandler(
        manager = "blSolrIndexServiceExtensionManager",
        priority = 500
)
public class SalePriceSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    /**
     * This flag is null until getUseDisplayLowestPrice first resolves it, and later calls reuse
     * the stored value.
     */
    protected Boolean useDisplayLowestPrice;

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (indexable instanceof Product && field.getPropertyName().equals("defaultSku.salePrice")) {
            Product product = (Product) indexable;
            // Despite the variable name, this reads getPrice on the default sku. The retail price
            // is used only when getPrice returns null.
            Money salePrice = product.getDefaultSku().getPrice();
            Money price;

            if (salePrice != null) {
                price = salePrice;
            } else {
                price = product.getDefaultSku().getRetailPrice();
            }

            product.getId();
            Long skuId = null;

            // optionally use the lowest price among the additional skus as the price to display
            if (getUseDisplayLowestPrice() && CollectionUtils.isNotEmpty(product.getAdditionalSkus()) &&
                    product.getDefaultSku().isDiscountable()){
                List<Sku> skus = product.getAdditionalSkus();

                // The loop runs only when the property is true, the product has additional skus
                // and the default sku is discountable. Each sku other than the default replaces
                // price only if it is strictly cheaper. For example, a price of 20.00 with skus at
                // 18.00 and 15.00 indexes 15.00, and a tie keeps the earlier price.
                for (Sku sku : skus) {
                    if (sku != product.getDefaultSku() && sku.getPrice().lessThan(price)) {
                        price = sku.getPrice();
                        skuId = sku.getId();
                    }
                }
            }

            // The price must be non-null by this point, so the default sku needs either a price or
            // a retail price.
            values.put("", price.getAmount().toPlainString());

            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    private void setTags(Map<String, Object> values, String[] searchTags) {
        if (ArrayUtils.isNotEmpty(searchTags)) {
            Set<String> tags = Sets.newHashSet(searchTags);
            values.put("", tags);
        }
    }

    /**
     * Resolves platform.config.catalog.index.use.lowest.price on the first call and treats an
     * unset property as false. The result is cached in useDisplayLowestPrice, so a later change to
     * the property has no effect on this instance.
     */
    protected Boolean getUseDisplayLowestPrice() {
        if (useDisplayLowestPrice == null) {
            useDisplayLowestPrice = BLCSystemProperty.resolveBooleanSystemProperty("platform.config.catalog.index.use.lowest.price", false);
        }
        return useDisplayLowestPrice;
    }
}
