package org.dalnovan.core.search.service.solr;

import java.util.Collection;

import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.solr.FieldType;

/**
 * Names and values of the catalog's Solr documents, shared by indexing and searching.
 */
public interface SolrHelperService {

    /**
     * The Solr field name of the index field stored as the field type: the property name (with
     * characters other than letters, digits, '.' and '_' made '_') and the type as suffix, e.g.
     * "catalog_l" or "defaultSku.price_d".
     */
    String getPropertyNameForIndexField(IndexField field, FieldType fieldType);

    /**
     * The Solr field name of the index field's value in the given locale (e.g. "name_ko_KR_t");
     * a blank locale code gives the name of {@link #getPropertyNameForIndexField(IndexField, FieldType)}.
     */
    String getPropertyNameForIndexField(IndexField field, FieldType fieldType, String localeCode);

    /**
     * The unique key field of the documents.
     */
    String getIdFieldName();

    /**
     * The field holding the indexed entity's id.
     */
    String getIndexableIdFieldName();

    /**
     * The field holding the ids of the categories a product is in.
     */
    String getCategoryFieldName();

    /**
     * The field holding a product's display order in the category.
     */
    String getCategorySortFieldName(Long categoryId);

    /**
     * The document id of the entity, e.g. "product_12".
     */
    String getSolrDocumentId(FieldEntityType entityType, Long id);

    /**
     * The value as stored in a field of the type: numbers, booleans and dates as such (amounts of
     * money as numbers, dates as instants of the server's time zone), other values as text (types
     * by their code, entities by their id); null when the value cannot be stored as the type.
     */
    Object toIndexValue(Object value, FieldType fieldType);

    /**
     * The values as stored in a field of the type (see {@link #toIndexValue(Object, FieldType)}),
     * a collection or array giving one value per element; null values are left out.
     */
    Collection<Object> toIndexValues(Object value, FieldType fieldType);

    /**
     * The value quoted for a Solr query term.
     */
    String quote(String value);
}
