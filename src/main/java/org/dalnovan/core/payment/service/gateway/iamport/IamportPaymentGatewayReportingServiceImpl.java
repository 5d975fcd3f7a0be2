/*
 * Records a suspected fraudulent payment against its order. logOrderFraud looks up the order by
 * the request's numeric order id and switches its status to CSR_OWNED. It then adds an attribute
 * holding the gateway's raw response under a timestamp name and saves the order. A blank or
 * unknown order id is logged as a warning rather than thrown.
 */
package org.dalnovan.core.payment.service.gateway.iamport;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayReportingService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderAttribute;
import org.dalnovan.core.order.domain.OrderAttributeImpl;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("blIamportPaymentGatewayReportingService")
public class IamportPaymentGatewayReportingServiceImpl implements PaymentGatewayReportingService {
    private static final Logger log = Logger.getLogger(IamportPaymentGatewayReportingServiceImpl.class.getName());

    @Autowired
    protected OrderService orderService;

    @Override
    public void logOrderFraud(PaymentRequestDTO paymentRequestDTO) {
        try {
            // A blank id and an id with no matching order both raise PricingException, which the
            // catch below turns into a warning. A non-numeric id instead makes Long.valueOf throw
            // NumberFormatException, which is not caught.
            if (StringUtils.isBlank(paymentRequestDTO.getOrderId())) {
                throw new PricingException("no order");
            }
            Order order = orderService.findOrderById(Long.valueOf(paymentRequestDTO.getOrderId()));
            if (order == null) {
                throw new PricingException("no order");
            }
            order.setStatus(OrderStatusType.CSR_OWNED);

            Map<String, OrderAttribute> attributes = order.getOrderAttributes();
            if (attributes == null) {
                attributes = new HashMap<>();
            }
            OrderAttribute attribute = new OrderAttributeImpl();
            attribute.setOrder(order);
            // The name is the current time formatted to the second. Two reports within the same
            // second therefore share a key, and the later put replaces the earlier attribute.
            attribute.setName(LocalDateTimeUtil.format(LocalDateTime.now(), "yyyy-MM-dd HH:mm:ss"));
            attribute.setValue(paymentRequestDTO.getRawResponse());
            attributes.put(attribute.getName(), attribute);
            this.orderService.save(order, Boolean.FALSE);
        } catch (PricingException e) {
            log.warning("logOrderFraud 중 오류가 발생했습니다.");
            e.printStackTrace();
        }
    }

    @Override
    public PaymentResponseDTO findDetailsByTransaction(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        return null;
    }
}
