package io.lanrara.core.order.service.type;

/**
 * 남은 수량이 있는 경우의 인터페이스
 */
public interface RemainQuantityCountable {

    /**
     * 잔여수량을 포함한 아이템의 수량을 계산할지 여부
     */
    public boolean isRemainQuantityCountable();

}
