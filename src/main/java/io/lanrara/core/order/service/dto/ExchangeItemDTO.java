/*
 * Item offered as an exchange candidate, with a flag saying whether it can be chosen.
 */
package io.lanrara.core.order.service.dto;

public class ExchangeItemDTO extends ItemDTO<ExchangeItemDTO> {
    protected Boolean choosable = true;

    /**
     * Adds to the existing quantity rather than replacing it, so calling this with 1 twice on a
     * new item yields 2.
     */
    public ExchangeItemDTO withQuantity(int quantity) {
        this.quantity += quantity;
        return this;
    }

    public ExchangeItemDTO withChoosable(Boolean choosable) {
        this.choosable = choosable;
        return this;
    }

    public ExchangeItemDTO() {

    }

    public Boolean getChoosable() {
        return choosable;
    }

    @Override
    public String toString() {
        return "ExchangeItemDTO(choosable=" + this.getChoosable() + ")";
    }
}
