package io.lanrara.common.otp.service;

public interface OneTimePasswordService {
}
