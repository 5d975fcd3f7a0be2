package io.lanrara.common.notification.service;

public interface NotifyService {
}
