/*
 * Passes every call straight to one of two injected DAOs: index field and index field type calls
 * go to the index field DAO, and plain field calls go to the field DAO. Only the two save methods
 * declare a transaction, so the lookups and factory calls run in whatever transaction the caller
 * already has.
 */
package io.lanrara.core.search.service;

import javax.annotation.Resource;

import org.dalnovan.core.search.dao.FieldDao;
import org.dalnovan.core.search.dao.IndexFieldDao;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmIndexFieldService")
public class IndexFieldServiceImpl implements IndexFieldService {

    @Resource(name = "blIndexFieldDao")
    protected IndexFieldDao indexFieldDao;

    @Resource(name = "blFieldDao")
    protected FieldDao fieldDao;

    @Override
    public IndexField findIndexField(FieldEntityType fieldEntityType, String propertyName) {
        return indexFieldDao.findIndexField(fieldEntityType, propertyName);
    }

    @Override
    public IndexField findIndexFieldById(Long fieldId) {
        return indexFieldDao.findIndexFieldById(fieldId);
    }

    @Override
    public IndexFieldType findIndexFieldType(Long id) {
        return indexFieldDao.findIndexFieldType(id);
    }

    @Override
    public IndexField create() {
        return indexFieldDao.create();
    }

    @Override
    public Field findField(FieldEntityType fieldEntityType, String propertyName) {
        return fieldDao.findField(fieldEntityType, propertyName);
    }

    @Override
    public Field createField() {
        return fieldDao.create();
    }

    /**
     * Runs in a transaction of rcmTransactionManager and joins the caller's transaction if there
     * is one, since the default propagation is REQUIRED.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public Field save(Field field) {
        return fieldDao.save(field);
    }

    @Override
    public IndexFieldType createIndexFieldType() {
        return indexFieldDao.createIndexFieldType();
    }

    @Transactional("rcmTransactionManager")
    @Override
    public IndexField save(IndexField indexField) {
        return indexFieldDao.save(indexField);
    }
}
