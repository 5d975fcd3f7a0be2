package io.lanrara.common.notification.service;

public class ReservedNotificationHelper {
}
