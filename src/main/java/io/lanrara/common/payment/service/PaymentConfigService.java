package io.lanrara.common.payment.service;

public interface PaymentConfigService {
}
