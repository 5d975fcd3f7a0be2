package io.lanrara.common.auth.service.dto;

public class RequestAuthResultDTO {
}
