package io.lanrara.common.otp.service;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * One-time passwords: their length is the setting "otp.length" (6 digits when not set).
 */
@Service("rcmOneTimePasswordService")
public class OneTimePasswordServiceImpl implements OneTimePasswordService {

    /**
     * Defaults to 6 when otp.length is not set. A value that is not an integer stops the bean from
     * being created.
     */
    @Value("${otp.length:6}")
    protected int otpLength;

    @Override
    public int getOtpLength() {
        return otpLength;
    }
}
