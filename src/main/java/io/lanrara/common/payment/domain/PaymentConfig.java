package io.lanrara.common.payment.domain;

public interface PaymentConfig {
}
