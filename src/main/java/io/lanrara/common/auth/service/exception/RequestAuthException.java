package io.lanrara.common.auth.service.exception;

public class RequestAuthException {
}
