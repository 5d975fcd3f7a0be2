/*
 * Carries the outcome of changing whether an order is discountable, built through with-methods
 * that each set one field and return the same instance for chaining.
 */
package io.lanrara.core.checkout.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ModifyDiscountableDTO implements ResponseHolder {

    /**
     * Starts as an empty error object rather than null; withError can replace it, including with
     * null.
     */
    protected ErrorDTO error = new ErrorDTO();

    protected Boolean discountable;

    protected Long orderId;

    public ModifyDiscountableDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public ModifyDiscountableDTO withDiscountable(Boolean discountable) {
        this.discountable = discountable;
        return this;
    }

    public ModifyDiscountableDTO withOrderId(Long orderId) {
        this.orderId = orderId;
        return this;
    }
}
