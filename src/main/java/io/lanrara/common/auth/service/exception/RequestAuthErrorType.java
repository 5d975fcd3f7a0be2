package io.lanrara.common.auth.service.exception;

import io.lanrara.common.enumeration.EnumType;

public class RequestAuthErrorType extends EnumType<RequestAuthErrorType> {

    public RequestAuthErrorType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
