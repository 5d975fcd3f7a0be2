/*
 * Binds one payment from the checkout form: gateway, payment type, free-form attributes, an alias,
 * and an amount and balance that both start at zero.
 */
package io.lanrara.core.checkout.service.dto;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;

@Getter
@Setter
public class PaymentForm implements CheckoutInfoForm {

    private static final String FORM_PREFIX = "payments";

    protected PaymentGatewayType paymentGatewayType;

    protected PaymentType paymentType;

    protected Map<String, String> attrs = new HashMap<>();

    protected Money amount = Money.ZERO;

    protected Money balance = Money.ZERO;

    protected String formPrefix;

    protected String alias;

    @Override
    public String getFormPrefix() {
        // Uses the fixed prefix unless another was set. Unlike the other forms, this prefix has no
        // trailing dot, and the setter comes from Lombok because the class declares none.
        return formPrefix == null ? FORM_PREFIX : formPrefix;
    }


}
