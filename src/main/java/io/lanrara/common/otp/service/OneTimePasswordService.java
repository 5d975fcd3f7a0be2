package io.lanrara.common.otp.service;

/**
 * One-time passwords (codes sent to a user to confirm who they are).
 */
public interface OneTimePasswordService {

    /**
     * The number of characters of a one-time password.
     */
    int getOtpLength();
}
