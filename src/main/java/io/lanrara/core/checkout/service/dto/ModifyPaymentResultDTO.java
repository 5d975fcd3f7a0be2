/*
 * Reports the result of a payment change for one order, where the constructor chosen fixes the
 * outcome.
 */
package io.lanrara.core.checkout.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ModifyPaymentResultDTO implements ResponseHolder {

    protected ErrorDTO error;

    protected Long orderId;

    protected Boolean result;

    /**
     * Failure case: keeps the given error and sets result to false.
     */
    public ModifyPaymentResultDTO(ErrorDTO error, Long orderId) {
        this.error = error;
        this.orderId = orderId;
        this.result = false;
    }

    /**
     * Success case: leaves error null and sets result to true.
     */
    public ModifyPaymentResultDTO(Long orderId) {
        this.orderId = orderId;
        this.result = true;
    }
}
