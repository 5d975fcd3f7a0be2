/*
 * Add-on shown in the cart, extending Addon with its cart match rules keyed by string.
 */
package io.lanrara.core.catalog.domain;

import java.util.Map;

/**
 * 장바구니 추가 정보
 */
public interface AddonCart extends Addon {

    Map<String, AddonCartRuleXref> getAddonCartRuleXrefs();

    void setAddonCartRules(Map<String, AddonCartRuleXref> addonCartRuleXrefs);

}
