package io.lanrara.common.payment.service.dto;

public class PaymentConfigDTO {
}
