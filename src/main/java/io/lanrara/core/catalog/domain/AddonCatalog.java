/*
 * Add-on for catalog search, extending Addon with catalog match rules keyed by string.
 */
package io.lanrara.core.catalog.domain;

import java.util.Map;

/**
 * 검색 Addon 정보
 */
public interface AddonCatalog extends Addon {

    Map<String, AddonCatalogRuleXref> getAddonCatalogRuleXrefs();

    void setAddonCatalogRules(Map<String, AddonCatalogRuleXref> addonCatalogRuleXrefs);

}
