/*
 * Finds, creates, saves and removes search facets, reaching each facet through the index field of
 * an entity type and property name. Creation reuses whatever already exists: an existing facet is
 * returned, and otherwise the field and index field are looked up and built only when missing. The
 * new facet is then bound to the index field's first field type. Writes run in transactions on the
 * rcm transaction manager.
 */
package io.lanrara.core.search.service;

import javax.annotation.Resource;

import org.dalnovan.core.search.dao.SearchFacetDao;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.domain.SearchFacet;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmSearchFacetService")
public class SearchFacetServiceImpl implements SearchFacetService {

    @Resource(name = "blSearchFacetDao")
    protected SearchFacetDao searchFacetDao;

    @Resource(name = "rcmIndexFieldService")
    protected IndexFieldService indexFieldService;

    @Override
    public SearchFacet findSearchFacet(FieldEntityType fieldEntityType, String propertyName) {
        // Without an index field for the pair there can be no facet, so null is returned.
        IndexField indexField = indexFieldService.findIndexField(fieldEntityType, propertyName);
        if (indexField != null) {
            return searchFacetDao.readSearchFacetForField(indexField.getField());
        }
        return null;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public SearchFacet save(SearchFacet searchFacet) {
        return searchFacetDao.save(searchFacet);
    }

    @Override
    public SearchFacet create() {
        return searchFacetDao.create();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public SearchFacet createAndSaveSearchFacet(String propertyNameValue, FieldEntityType fieldEntityType, FieldType fieldType, String friendlyNameValue, String abbreviationValue) {
        // An existing facet is returned as is; the other arguments are then ignored.
        SearchFacet facet = findSearchFacet(fieldEntityType, propertyNameValue);
        if(facet != null)
            return facet;

        IndexField indexField = indexFieldService.findIndexField(fieldEntityType, propertyNameValue);

        if (indexField == null) {
            // A field may exist without an index field; it is reused, and a new one takes the
            // given names, abbreviation and a non-translatable flag.
            Field field = indexFieldService.findField(fieldEntityType, propertyNameValue);
            if (field == null) {
                field = indexFieldService.createField();
                field.setEntityType(fieldEntityType);
                field.setPropertyName(propertyNameValue);
                field.setFriendlyName(friendlyNameValue);
                field.setTranslatable(false);
                field.setAbbreviation(abbreviationValue);
                field = indexFieldService.save(field);
            }

            indexField = indexFieldService.create();
            IndexFieldType indexFieldType = indexFieldService.createIndexFieldType();
            indexFieldType.setFieldType(fieldType);
            indexFieldType.setIndexField(indexField);
            indexField.setField(field);
            // The new index field gets exactly one field type, of the given kind, and is marked
            // searchable.
            indexField.getFieldTypes().add(indexFieldType);
            indexField.setSearchable(true);

            indexField = indexFieldService.save(indexField);
        }

        SearchFacet searchFacet = create();
        // The facet uses the first field type of the index field, whether found or newly built.
        // Its name joins the translated entity type and the friendly name, e.g. "X" and "Color"
        // give "X - Color".
        searchFacet.setFieldType(indexField.getFieldTypes().get(0));
        searchFacet.setName(fieldEntityType.getTranslatedType() + " - " + friendlyNameValue);

        return save(searchFacet);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(SearchFacet searchFacet) {
        searchFacetDao.remove(searchFacet);
    }
}
