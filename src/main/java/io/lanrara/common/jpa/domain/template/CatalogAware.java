package io.lanrara.common.jpa.domain.template;

import org.dalnovan.common.site.domain.Catalog;

/**
 * Template of an entity that belongs to a catalog: adds the catalog (join column CATALOG_ID).
 */
public interface CatalogAware {

    /**
     * CATALOG_ID joins to the catalog. getCatalogDiscriminator reads only its id and gives null
     * when there is no catalog.
     */
    @TemplateColumn("CATALOG_ID")
    default Catalog getCatalog() {
        return TemplateFields.get(this, "catalog");
    }

    default void setCatalog(Catalog catalog) {
        TemplateFields.set(this, "catalog", catalog);
    }

    /**
     * The id of the catalog (null without a catalog).
     */
    default Long getCatalogDiscriminator() {
        Catalog catalog = getCatalog();
        return catalog == null ? null : catalog.getId();
    }
}
