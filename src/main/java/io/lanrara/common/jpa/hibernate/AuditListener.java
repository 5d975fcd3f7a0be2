/*
 * Stamps audit data onto entities just before Hibernate writes them: on insert it sets the
 * creation time and creator kind when unset, and always the update time; on update it renews both
 * the update time and the updater kind. By then Hibernate has already copied the entity into the
 * event's state array, so each change is also written into that array through setState, looked up
 * by property name. Both handlers return false, which lets the insert or update go ahead.
 */
package io.lanrara.common.jpa.hibernate;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.domain.type.AuditUserType;

import java.time.LocalDateTime;

import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.event.spi.PreUpdateEvent;
import org.hibernate.event.spi.PreUpdateEventListener;
import org.hibernate.persister.entity.EntityPersister;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Fills in the audit templates: on insert the creation time (and who: a customer when the
 * change comes from a web request, else the system) unless already set, and the update time; on
 * update the update time.
 */
public class AuditListener implements PreInsertEventListener, PreUpdateEventListener {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean onPreInsert(PreInsertEvent event) {
        Object entity = event.getEntity();
        LocalDateTime now = LocalDateTime.now();
        if (entity instanceof AuditCreated) {
            AuditCreated created = (AuditCreated) entity;
            if (created.getCreatedAt() == null) {
                created.setCreatedAt(now);
            }
            // A creator kind the caller already set is kept here, whereas onPreUpdate always
            // overwrites the updater kind.
            if (created.getCreatedByUserType() == null) {
                created.setCreatedByUserType(currentUserType());
            }
            // Without this the values set above would not reach the INSERT; if the persister has
            // no property named created, nothing is written.
            setState(event.getPersister(), event.getState(), "created", created.getCreated());
        }
        if (entity instanceof AuditUpdated) {
            AuditUpdated updated = (AuditUpdated) entity;
            updated.setUpdatedAt(now);
            if (updated.getUpdatedByUserType() == null) {
                updated.setUpdatedByUserType(currentUserType());
            }
            setState(event.getPersister(), event.getState(), "updated", updated.getUpdated());
        }
        return false;
    }

    @Override
    public boolean onPreUpdate(PreUpdateEvent event) {
        Object entity = event.getEntity();
        if (entity instanceof AuditUpdated) {
            AuditUpdated updated = (AuditUpdated) entity;
            updated.setUpdatedAt(LocalDateTime.now());
            updated.setUpdatedByUserType(currentUserType());
            setState(event.getPersister(), event.getState(), "updated", updated.getUpdated());
        }
        return false;
    }

    /**
     * Request attributes are non-null only while the current thread is bound to a web request; any
     * other thread is recorded as SYSTEM.
     */
    private AuditUserType currentUserType() {
        return RequestContextHolder.getRequestAttributes() != null ? AuditUserType.CUSTOMER : AuditUserType.SYSTEM;
    }

    /**
     * Linear search over the persister's property names; the first match is replaced and the rest
     * of the state is left as is.
     */
    private void setState(EntityPersister persister, Object[] state, String property, Object value) {
        String[] names = persister.getPropertyNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(property)) {
                state[i] = value;
                return;
            }
        }
    }
}
