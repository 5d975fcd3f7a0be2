package io.lanrara.core.inventory.dao;

import io.lanrara.core.inventory.domain.InventoryFulfill;
import io.lanrara.core.inventory.domain.InventoryHistory;
import io.lanrara.core.inventory.domain.InventoryReserve;

import java.util.List;

/**
 * Data access for inventory reservations, fulfillments (수령) and history records.
 */
public interface InventoryManageDao {

    /**
     * 예약정보를 조회한다.
     * @param id - ID
     * @return 예약정보
     */
    InventoryReserve findInventoryReserveById(Long id);

    /**
     * 예약정보를 저장한다.
     * @param inventoryReserve - 예약정보
     * @return 저장된 예약정보
     */
    InventoryReserve save(InventoryReserve inventoryReserve);

    /**
     * 예약정보를 주문배송정보로 조회한다.
     * @param fulfillmentGroupItemId - 주문 배송 Item ID
     * @return 예약정보
     */
    InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId);

    /**
     * 예약정보를 보존처리한다.
     * @param reserveId - 예약 ID
     */
    void archiveInventoryReserve(Long reserveId);

    /**
     * 예약정보를 주문배송 Item 리스트 기준으로 조회한다.
     * @param fulfillmentGroupItemIds - 주문배송 Item ID 리스트
     * @return 예약정보 리스트
     */
    List<InventoryReserve> getInventoryReserveByFulfillmentGroupItems(List<Long> fulfillmentGroupItemIds);

    /**
     * 예약정보를 주문기준으로 조회한다.
     * @param orderId - 주문 ID
     * @return 예약정보 리스트
     */
    List<InventoryReserve> getInventoryReserveByOrderId(Long orderId);

    /**
     * 수령정보를 생성한다.
     * @return 수령정보
     */
    InventoryFulfill createInventoryFulfill();

    /**
     * 수령정보를 저장한다.
     * @param fulfill - 수령정보
     * @return 저장된 수령정보
     */
    InventoryFulfill saveInventoryFulfill(InventoryFulfill fulfill);

    /**
     * 수령을 완료처리한다.
     * @param targetedFulfillmentGroupItemIds - 타겟 배송 ID 리스트
     */
    void deliverInventory(List<Long> targetedFulfillmentGroupItemIds);

    /**
     * 예약정보를 생성한다.
     * @return 예약정보
     */
    InventoryReserve create();

    /**
     * 재고 수령정보를 조회한다.
     * @param targetedFulfillmentGroupItemIds - 타겟 배송 ID 리스트
     * @return 수령정보
     */
    List<InventoryFulfill> getInventoryFulfills(List<Long> targetedFulfillmentGroupItemIds);

    /**
     * 재고이력을 생성한다.
     * @return 재고이력
     */
    InventoryHistory createInventoryHistory();

    /**
     * 재고이력을 저장한다.
     * @param history - 재고이력
     * @return 저장된 재고이력
     */
    InventoryHistory saveHistory(InventoryHistory history);

    /**
     * 예약정보를 주문기준 보존처리한다.
     * @param orderId - 주문 ID
     */
    void archiveInventoryReserveByOrderId(Long orderId);
}
