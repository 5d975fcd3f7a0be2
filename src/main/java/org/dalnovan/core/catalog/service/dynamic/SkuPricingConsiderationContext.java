package org.dalnovan.core.catalog.service.dynamic;

import java.util.HashMap;

/**
 * Holds, per thread, what dynamic SKU pricing considers and the service that does it. A request
 * filter (or the index build) sets both before prices are read and clears them afterwards.
 */
public final class SkuPricingConsiderationContext {

    /**
     * Key of the considerations telling whether any dynamic price is in force.
     */
    public static final String HAS_DYNAMIC_PRICING = "HAS_DYNAMIC_PRICING";

    /**
     * Values stay on the thread until cleared, so a pooled thread carries them into its next task.
     * Passing null to a setter removes the entry.
     */
    private static final ThreadLocal<HashMap> SKU_PRICING_CONSIDERATION_CONTEXT = new ThreadLocal<>();

    private static final ThreadLocal<DynamicSkuPricingService> SKU_PRICING_SERVICE = new ThreadLocal<>();

    private SkuPricingConsiderationContext() {
    }

    /**
     * Returns null on a thread where nothing has been set.
     */
    public static HashMap getSkuPricingConsiderationContext() {
        return SKU_PRICING_CONSIDERATION_CONTEXT.get();
    }

    /**
     * Sets the considerations of the current thread; null clears them.
     */
    public static void setSkuPricingConsiderationContext(HashMap skuPricingConsiderations) {
        if (skuPricingConsiderations == null) {
            SKU_PRICING_CONSIDERATION_CONTEXT.remove();
        } else {
            SKU_PRICING_CONSIDERATION_CONTEXT.set(skuPricingConsiderations);
        }
    }

    public static DynamicSkuPricingService getSkuPricingService() {
        return SKU_PRICING_SERVICE.get();
    }

    /**
     * Sets the pricing service of the current thread; null clears it.
     */
    public static void setSkuPricingService(DynamicSkuPricingService skuPricingService) {
        if (skuPricingService == null) {
            SKU_PRICING_SERVICE.remove();
        } else {
            SKU_PRICING_SERVICE.set(skuPricingService);
        }
    }

    /**
     * Whether a pricing service and considerations are set, and the considerations do not say
     * that no dynamic price is in force.
     */
    public static boolean hasDynamicPricing() {
        HashMap considerations = getSkuPricingConsiderationContext();
        // A missing HAS_DYNAMIC_PRICING key counts as dynamic pricing in force, and only
        // Boolean.FALSE turns it off. For example, an empty map with a service set gives true, and
        // so does the string "false".
        return getSkuPricingService() != null && considerations != null
                && !Boolean.FALSE.equals(considerations.get(HAS_DYNAMIC_PRICING));
    }
}
