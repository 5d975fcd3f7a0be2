package org.dalnovan.common.payment;

import io.lanrara.common.enumeration.EnumType;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway through which a payment goes. An external gateway is a payment company outside the
 * shop; its context path names the gateway in callback URLs.
 */
public class PaymentGatewayType extends EnumType<PaymentGatewayType> {

    private static final long serialVersionUID = 1L;

    /**
     * Of the constants here only IAMPORT is external; each context path is the lowercase type
     * code.
     */
    public static final PaymentGatewayType IAMPORT = new PaymentGatewayType("IAMPORT", "Iamport", "iamport", true);
    public static final PaymentGatewayType CREDIT = new PaymentGatewayType("CREDIT", "Credit", "credit", false);
    public static final PaymentGatewayType PASSTHROUGH = new PaymentGatewayType("PASSTHROUGH", "Passthrough", "passthrough", false);

    protected final String contextPath;

    protected final boolean externalPaymentGateway;

    public PaymentGatewayType(String type, String friendlyType, String contextPath, boolean externalPaymentGateway) {
        super(type, friendlyType);
        this.contextPath = contextPath;
        this.externalPaymentGateway = externalPaymentGateway;
    }

    public String getContextPath() {
        return contextPath;
    }

    public boolean isExternalPaymentGateway() {
        return externalPaymentGateway;
    }

    /**
     * The registered gateways that are external payment companies.
     */
    public static List<PaymentGatewayType> getExternalPaymentGateways() {
        // A new list on each call, holding only instances that getInstances reports, in its order;
        // empty when none is external.
        List<PaymentGatewayType> result = new ArrayList<>();
        for (PaymentGatewayType type : getInstances(PaymentGatewayType.class)) {
            if (type.isExternalPaymentGateway()) {
                result.add(type);
            }
        }
        return result;
    }
}
