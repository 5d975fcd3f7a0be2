package io.lanrara.common.webhook.event;

public class WebhookContext {
}
