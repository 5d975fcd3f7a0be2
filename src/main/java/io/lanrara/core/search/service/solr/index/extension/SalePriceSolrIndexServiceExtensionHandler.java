/*
 * Supplies the Solr index value for a product's defaultSku.price field. It uses the sale price
 * when one is set and the retail price otherwise. A switch can lower that to the cheapest
 * additional SKU price. The handler is registered with the Solr index extension manager at
 * priority 800. It answers HANDLED only for Product indexables on that property, so other handlers
 * see everything else. The lowest-price switch is read once from a system property and cached in a
 * field that later calls reuse.
 */
package io.lanrara.core.search.service.solr.index.extension;

import com.google.common.collect.Sets;

import io.lanrara.common.extension.RegisterExtensionHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionHandler;

@RegisterExtensionHandler(priority = 800, manager = "blSolrIndexServiceExtensionManager")
public class SalePriceSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    /**
     * Cached switch: null until getUseDisplayLowestPrice first resolves it, then reused by this
     * instance from then on.
     */
    protected Boolean useDisplayLowestPrice;

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values, String propertyName, List<org.dalnovan.common.locale.domain.Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Matches on the field's property name, not on the propertyName argument. A Sku indexable,
        // or any other property, falls through to NOT_HANDLED.
        if (indexable instanceof Product && field.getPropertyName().equals("defaultSku.price")) {
            Product product = (Product) indexable;
            Money salePrice = product.getSalePrice();
            Money price;
            // The sale price wins when present, so a product with sale 8.00 and retail 10.00
            // starts from 8.00.
            if (salePrice != null) {
                price = salePrice;
            } else {
                price = product.getRetailPrice();
            }
            // The lowest-price lookup runs only when the switch is on, the product is not a
            // bundle, and it has additional SKUs. Bundles always keep their own sale or retail
            // price.
            if (getUseDisplayLowestPrice() && !(product instanceof ProductBundle) && CollectionUtils.isNotEmpty(product.getAdditionalSkus())) {
                // If the default SKU is not discountable, the additional SKUs are ignored and the
                // starting price stands.
                if (product.getDefaultSku().isDiscountable()) {
                    List<Sku> skus = product.getAdditionalSkus();
                    for (Sku sku : skus) {
                        // Skips the default SKU by reference and replaces the price only with a
                        // strictly lower one. For example, starting at 8.00 with SKUs at 9.00 and
                        // 7.50 gives 7.50, while a SKU at exactly 8.00 changes nothing.
                        if (sku != product.getDefaultSku() && sku.getPrice().lessThan(price)) {
                            price = sku.getPrice();
                        }
                    }
                }
            }
            // The amount is stored as a plain decimal string without exponent notation, so 7.50 is
            // written as 7.50.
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

    protected Boolean getUseDisplayLowestPrice() {
        // The first call reads platform.config.catalog.index.use.lowest.price, with false as the
        // default when it is unset, and keeps the result for later calls.
        if (useDisplayLowestPrice == null) {
            useDisplayLowestPrice = BLCSystemProperty.resolveBooleanSystemProperty("platform.config.catalog.index.use.lowest.price", false);
        }
        return useDisplayLowestPrice;
    }
}
