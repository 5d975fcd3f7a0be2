package org.dalnovan.common.persistence;

import io.lanrara.common.jpa.hibernate.PlatformMappingIntegrator;

import java.io.Serializable;
import java.util.Properties;

import org.hibernate.MappingException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.enhanced.TableGenerator;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;

/**
 * Id generator that entities name by its class in {@code @GenericGenerator}: a new id comes from the
 * table-backed sequence named by {@code segment_value} (in the same table as the ids of
 * {@code @IdGenerator}), unless the entity (named by {@code entity_name}) already holds an id, which is
 * then kept.
 */
public class IdOverrideTableGenerator extends TableGenerator {

    public static final String ENTITY_NAME_PARAM = "entity_name";

    protected String entityName;

    @Override
    public void configure(Type type, Properties params, ServiceRegistry serviceRegistry) throws MappingException {
        // Null when the parameter is not given. generate then uses the class name of the object.
        entityName = params.getProperty(ENTITY_NAME_PARAM);
        // These are only defaults: putIfAbsent keeps any value the mapping gave. They must be set
        // before super.configure, which reads them.
        params.putIfAbsent(TABLE_PARAM, PlatformMappingIntegrator.ID_TABLE);
        params.putIfAbsent(SEGMENT_COLUMN_PARAM, PlatformMappingIntegrator.ID_SEGMENT_COLUMN);
        params.putIfAbsent(VALUE_COLUMN_PARAM, PlatformMappingIntegrator.ID_VALUE_COLUMN);
        params.putIfAbsent(INCREMENT_PARAM, String.valueOf(PlatformMappingIntegrator.ID_INCREMENT));
        super.configure(type, params, serviceRegistry);
    }

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object obj) {
        // With no entity_name, the runtime class of the object names the persister. A subclass is
        // therefore looked up under its own name.
        String name = entityName != null ? entityName : obj.getClass().getName();
        Serializable id = session.getEntityPersister(name, obj).getIdentifier(obj, session);
        // Only a null id draws a new value from the table. An id already set on the entity is
        // returned unchanged.
        return id != null ? id : super.generate(session, obj);
    }
}
