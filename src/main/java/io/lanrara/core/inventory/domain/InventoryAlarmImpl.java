/*
 * Maps InventoryAlarm onto table T_INVENTORY_ALARM and annotates it for the admin screens, where
 * every shown field is read-only. The notification type is stored as its string key and turned
 * back into a NotificationType instance when read. The success flag keeps three states in the
 * column, while isSuccess folds null into false. A named bulk update writes delivery results,
 * sentAt and success, for many alarms at once by id.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.notification.service.type.NotificationType;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Uses joined inheritance and a read-write second-level cache in the shared inventory region; the
 * merge override applies readOnly true under an empty name.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_ALARM")
@AdminPresentationClass(friendlyName = "InventoryAlarmImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Inventory.CACHE_REGION_NAME)
@AdminPresentationMergeOverrides(@AdminPresentationMergeOverride(name = "", mergeEntries = {
        @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)
}))
@NamedQueries({
        // A bulk JPQL update: it sets the same sentAt and success on every alarm whose id is in
        // alarmIds. Like any JPA bulk update it writes to the database directly, so entities
        // already loaded in the current persistence context keep their old values until refreshed.
        @NamedQuery(name = "BC_INVENTORY_ALARM_RESULT",
                query = "UPDATE io.lanrara.core.inventory.domain.InventoryAlarm alarm SET alarm.sentAt = :sentAt, alarm.success = :success WHERE alarm.id in :alarmIds")
})
public class InventoryAlarmImpl implements InventoryAlarm {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryAlarm", columnName = "ALARM_ID")
    protected Long id;

    // Required, lazily loaded Sku; only refresh cascades, so saving an alarm never saves or
    // deletes the Sku.
    @ManyToOne(fetch = FetchType.LAZY,
            targetEntity = SkuImpl.class,
            optional = false,
            cascade = CascadeType.REFRESH
    )
    @JoinColumn(
            name = "SKU_ID",
            referencedColumnName = "SKU_ID"
    )
    @AdminPresentation(
            friendlyName = "Sku",
            readOnly = true,
            prominent = true,
            gridOrder = 1000,
            order = 1000,
            requiredOverride = RequiredOverride.REQUIRED
    )
    @AdminPresentationToOneLookup(
            lookupDisplayProperty = "name"
    )
    @IndexField
    protected Sku sku;

    // Holds the NotificationType key string, not the enumeration object; the accessors below do
    // the conversion.
    @Column(name = "NOTIFICATION_TYPE")
    @AdminPresentation(
            friendlyName = "InventoryAlarmImpl_NotificationType",
            readOnly = true,
            prominent = true,
            gridOrder = 2000,
            order = 2000,
            broadleafEnumeration = "io.lanrara.common.notification.service.type.NotificationType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected String notificationType;

    @Column(name = "TARGET")
    @AdminPresentation(
            friendlyName = "InventoryAlarmImpl_Target",
            readOnly = true,
            prominent = true,
            gridOrder = 3000,
            order = 3000,
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected String target;

    // Nullable column; null means no result has been recorded yet, which isSuccess reports as
    // false.
    @Column(name = "IS_SUCCESS")
    @AdminPresentation(
            friendlyName = "InventoryAlarmImpl_Success",
            readOnly = true,
            prominent = true,
            gridOrder = 3500,
            order = 3500
    )
    protected Boolean success;

    // Stored as a string but shown with the admin TIME field type, as is endTime.
    @Column(name = "START_TIME")
    @AdminPresentation(
            friendlyName = "InventoryAlarmImpl_StartTime",
            readOnly = true,
            order = 3600,
            fieldType = SupportedFieldType.TIME
    )
    protected String startTime;

    @Column(name = "END_TIME")
    @AdminPresentation(
            friendlyName = "InventoryAlarmImpl_EndTime",
            readOnly = true,
            order = 3700,
            fieldType = SupportedFieldType.TIME
    )
    protected String endTime;

    @Column(name = "SENT_AT")
    @AdminPresentation(
            friendlyName = "InventoryAlarmImpl_SentAt",
            readOnly = true,
            prominent = true,
            gridOrder = 4000,
            order = 4000,
            fieldType = SupportedFieldType.DATETIME_LOCAL
    )
    protected LocalDateTime sentAt;

    // Required Customer with no fetch type given, so JPA's eager default for many-to-one applies,
    // unlike the lazy sku.
    @ManyToOne(targetEntity = CustomerImpl.class,
            optional = false,
            cascade = CascadeType.REFRESH
    )
    @JoinColumn(name = "CUSTOMER_ID")
    @AdminPresentation(
            friendlyName = "InventoryAlarmImpl_Customer",
            gridOrder = 5000,
            order = 5000,
            readOnly = true
    )
    @AdminPresentationToOneLookup(
            lookupDisplayProperty = "firstName"
    )
    @IndexField
    protected Customer customer;

    @Override
    public NotificationType getNotificationType() {
        // A null column gives null; otherwise the stored key is resolved to its registered
        // NotificationType instance through getInstance.
        return notificationType == null ? null : NotificationType.getInstance(NotificationType.class, notificationType);
    }

    @Override
    public void setNotificationType(NotificationType notificationType) {
        // Stores only the type key, so a null argument clears the column.
        this.notificationType = notificationType == null ? null : notificationType.getType();
    }

    @Override
    public Boolean isSuccess() {
        // Maps a stored null to false, so callers cannot tell an unrecorded result from a failure;
        // use getSuccess for the raw value.
        return this.success == null ? false : this.success;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Sku getSku() {
        return this.sku;
    }

    @Override
    public String getTarget() {
        return this.target;
    }

    // Not part of InventoryAlarm; returns the raw column value, including null.
    public Boolean getSuccess() {
        return this.success;
    }

    @Override
    public String getStartTime() {
        return this.startTime;
    }

    @Override
    public String getEndTime() {
        return this.endTime;
    }

    @Override
    public LocalDateTime getSentAt() {
        return this.sentAt;
    }

    @Override
    public Customer getCustomer() {
        return this.customer;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setSku(final Sku sku) {
        this.sku = sku;
    }

    @Override
    public void setTarget(final String target) {
        this.target = target;
    }

    @Override
    public void setSuccess(final Boolean success) {
        this.success = success;
    }

    @Override
    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setSentAt(final LocalDateTime sentAt) {
        this.sentAt = sentAt;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

}
