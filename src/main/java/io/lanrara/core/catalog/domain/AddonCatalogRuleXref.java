/*
 * Links one catalog add-on to one rule that limits where it is shown, under a string key, and
 * carries creation audit data.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

/**
 * Addon 노출 대상 제한 룰 매핑 정보(Catalog 용)
 */
public interface AddonCatalogRuleXref extends Serializable, AuditCreated {

    Long getId();

    void setId(Long id);

    AddonCatalog getAddonCatalog();

    void setAddonCatalog(AddonCatalog addonCatalog);

    AddonCatalogRule getAddonCatalogRule();

    void setAddonCatalogRule(AddonCatalogRule addonCatalogRule);

    /**
     * Key of this link in the add-on's rule map.
     */
    String getKey();

    void setKey(String key);

}
