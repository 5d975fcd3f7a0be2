package io.lanrara.common.payment.dto;

public class CheckoutResultDTO {
}
