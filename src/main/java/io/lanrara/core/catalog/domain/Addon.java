/*
 * Contract for a product add-on: a named, described entity that groups its add-on products and
 * also takes on the shared entity, catalog, marketing message, alias and soft-delete templates.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.List;

/**
 * 상품 Add-on 정보
 *
 */
public interface Addon extends EssentialEntity, CatalogAware, MarketingMessage, Alias, SoftDelete {

    @Override
    String getName();

    @Override
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    boolean isAutomaticallyAdded();

    /**
     * Boxed form of the auto-add flag, which can be null; isAutomaticallyAdded gives the primitive
     * view of the same flag.
     */
    Boolean getAutomaticallyAdded();

    void setAutomaticallyAdded(Boolean automaticallyAdded);

    List<AddonProduct> getAddonProducts();

    void setAddonProducts(List<AddonProduct> addonProducts);


}
