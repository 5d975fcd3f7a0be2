package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * Declares a per-Sku alarm delivery record: the delivery method type and whether it has been sent.
 */
public interface InventoryAlarmTarget extends EssentialEntity {

    Sku getSku();

    void setSku(Sku sku);

    Boolean isSent();

    void setSent(Boolean isSent);

    InventoryAlarmMethodType getInventoryAlarmMethodType();

    void setInventoryAlarmMethodType(InventoryAlarmMethodType type);
}
