package io.lanrara.common.notification.domain.dto;

public class MessageDTO {
}
