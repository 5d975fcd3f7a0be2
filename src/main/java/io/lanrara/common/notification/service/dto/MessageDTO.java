package io.lanrara.common.notification.service.dto;

public class MessageDTO {
}
