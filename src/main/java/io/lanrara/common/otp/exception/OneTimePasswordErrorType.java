package io.lanrara.common.otp.exception;

import io.lanrara.common.enumeration.EnumType;

public class OneTimePasswordErrorType extends EnumType<OneTimePasswordErrorType> {

    public OneTimePasswordErrorType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
