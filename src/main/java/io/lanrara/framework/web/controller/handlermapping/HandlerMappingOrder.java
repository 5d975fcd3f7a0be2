/*
 * Holds the getOrder values of the custom handler mappings, where a lower value runs earlier. Site
 * restriction comes first at Integer.MIN_VALUE, then health checks at -100, then the URI cache and
 * the SKU, product, page, category and custom-entity lookups in steps of 100.
 */
package io.lanrara.framework.web.controller.handlermapping;

// 핸들러 매핑 순서 (값이 작을수록 먼저 적용된다)
public class HandlerMappingOrder {

  public static final Integer SITE_RESTRICTION_ORDER = Integer.MIN_VALUE;

  public static final Integer HEALTH_INDICATOR_ORDER = -100;

  public static final Integer CACHED_ORDER = 100;

  public static final Integer SKU_ORDER = 200;

  public static final Integer PRODUCT_ORDER = 300;

  public static final Integer PAGE_ORDER = 400;

  public static final Integer CATEGORY_ORDER = 500;

  public static final Integer CUSTOM_ENTITY_ORDER = 600;

}
