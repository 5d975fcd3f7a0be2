/*
 * Declares one stock notification for a Sku sent to a Customer: the channel type, a target string,
 * a success flag, start and end times held as strings, and the time it was sent. It also takes
 * soft-delete, site, catalog and creation-audit behaviour from the template interfaces it extends.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.notification.service.type.NotificationType;

import java.time.LocalDateTime;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;

public interface InventoryAlarm extends EssentialEntity, SoftDelete, SiteAware, CatalogAware, AuditCreated {

    Sku getSku();

    void setSku(Sku sku);

    Customer getCustomer();

    void setCustomer(Customer customer);

    NotificationType getNotificationType();

    void setNotificationType(NotificationType notificationType);

    String getTarget();

    void setTarget(String target);

    /**
     * Boolean object return; InventoryAlarmImpl turns a stored null into false.
     */
    Boolean isSuccess();

    void setSuccess(Boolean success);

    /**
     * Start and end times are plain strings here rather than temporal types, so parsing is left to
     * callers.
     */
    String getStartTime();

    void setStartTime(String startTime);

    String getEndTime();

    void setEndTime(String endTime);

    LocalDateTime getSentAt();

    void setSentAt(LocalDateTime sentAt);

}
