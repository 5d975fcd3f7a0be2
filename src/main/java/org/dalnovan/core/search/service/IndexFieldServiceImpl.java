/*
 * Spring service that answers the index field lookup by passing the entity type and property name
 * unchanged to the injected DAO and returning its result as is, with no caching or checks of its
 * own.
 */
package org.dalnovan.core.search.service;

import org.dalnovan.core.search.dao.IndexFieldDao;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndexFieldServiceImpl implements IndexFieldService {
    @Autowired
    protected IndexFieldDao indexFieldDao;

    @Override
    public IndexField findIndexField(FieldEntityType fieldEntityType, String propertyName) {
        return indexFieldDao.findIndexField(fieldEntityType, propertyName);
    }
}
