/*
 * Links one cart add-on to one cart rule under a string key, and carries creation audit data.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

/**
 * 장바구니 추가 정보 매칭 룰 매핑 정보
 */
public interface AddonCartRuleXref extends Serializable, AuditCreated {

    Long getId();

    void setId(Long id);

    AddonCart getAddonCart();

    void setAddonCart(AddonCart addonCart);

    AddonCartRule getAddonCartRule();

    void setAddonCartRule(AddonCartRule addonCartRule);

    /**
     * Key under which this link sits in the add-on's rule map.
     */
    String getKey();

    void setKey(String key);

}
