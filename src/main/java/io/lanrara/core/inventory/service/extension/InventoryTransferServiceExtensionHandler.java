/*
 * Extension contract for inventory transfers. It has hooks before and after a transfer is created,
 * each given both the entity and its DTO, and a hook after a transfer's status changes. Each hook
 * reports its outcome as an ExtensionResultStatusType.
 */
package io.lanrara.core.inventory.service.extension;

import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.dto.InventoryTransferDTO;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface InventoryTransferServiceExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType preCreateInventoryTransfer(InventoryTransfer transfer, InventoryTransferDTO dto);

    ExtensionResultStatusType postCreateInventoryTransfer(InventoryTransfer transfer, InventoryTransferDTO dto);

    ExtensionResultStatusType processPostModifyInventoryTransferStatus(InventoryTransfer transfer, InventoryTransferStatusType statusType);
}
