package io.lanrara.common.notification.service;

import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.type.NotificationType;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.SettableListenableFuture;
import org.springframework.web.client.RestTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * Sends notifications through the notification endpoint (the messaging service that renders the
 * templates and delivers e-mails and text messages): each message is posted there as JSON, with
 * its channel, site, recipient, template alias, endpoint type and template values. The values are
 * turned into JSON when the message is handed over (in the caller's transaction); the post itself
 * runs in the background. The endpoint's address is the setting {@value #ENDPOINT_URL_PROPERTY};
 * without it nothing is sent and the outcome is false.
 */
@Service("rcmNotifyService")
public class NotifyServiceImpl implements NotifyService {

    public static final String ENDPOINT_URL_PROPERTY = "notification.endpoint.url";

    private static final Log LOG = LogFactory.getLog(NotifyServiceImpl.class);

    private final ObjectMapper mapper = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .registerModule(new Jdk8Module())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    private final RestTemplate restTemplate = new RestTemplate();

    private ThreadPoolTaskExecutor executor;

    @Value("${" + ENDPOINT_URL_PROPERTY + ":}")
    protected String endpointUrl;

    @Value("${notification.executor.pool-size:2}")
    protected int poolSize;

    @PostConstruct
    public void init() {
        executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(Math.max(poolSize, 1));
        executor.setThreadNamePrefix("notify-");
        executor.initialize();
    }

    @PreDestroy
    public void destroy() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public ListenableFuture<Boolean> notify(MessageDTO message) {
        if (message == null || message.getRecipient() == null || StringUtils.isBlank(message.getRecipient().getTarget())) {
            return done(false);
        }
        if (StringUtils.isBlank(endpointUrl)) {
            LOG.warn("No notification endpoint (" + ENDPOINT_URL_PROPERTY + "): not sent " + describe(message));
            return done(false);
        }
        final JsonNode payload = toPayload(message);
        return executor.submitListenable(() -> post(message, payload));
    }

    /**
     * Posts the payload to the endpoint.
     *
     * @return whether the endpoint accepted it (a 2xx answer)
     */
    protected Boolean post(MessageDTO message, JsonNode payload) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            ResponseEntity<String> response = restTemplate.postForEntity(endpointUrl, new HttpEntity<>(mapper.writeValueAsString(payload), headers), String.class);
            boolean accepted = response.getStatusCode().is2xxSuccessful();
            if (!accepted) {
                LOG.warn("Notification refused (" + response.getStatusCodeValue() + "): " + describe(message));
            }
            return accepted;
        } catch (Exception e) {
            LOG.error("Notification failed: " + describe(message), e);
            return false;
        }
    }

    /**
     * The message as the JSON the endpoint receives.
     */
    protected JsonNode toPayload(MessageDTO message) {
        ObjectNode payload = mapper.createObjectNode();
        NotificationType type = message.getRecipient().getNotificationType() != null
                ? message.getRecipient().getNotificationType() : message.getNotificationType();
        payload.put("notificationType", type == null ? null : type.getType());
        payload.put("siteId", message.getSiteId());
        payload.put("templateAlias", message.getTemplateAlias());
        payload.put("endpointType", message.getEndpointType());
        ObjectNode recipient = payload.putObject("recipient");
        recipient.put("name", message.getRecipient().getName());
        recipient.put("target", message.getRecipient().getTarget());
        ObjectNode model = payload.putObject("model");
        Map<String, Object> values = message.getModelMap() == null ? new LinkedHashMap<>() : message.getModelMap();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            model.set(entry.getKey(), toJson(entry.getValue()));
        }
        return payload;
    }

    /**
     * The value as JSON; a value that cannot be written so (e.g. an entity whose associations
     * lead back to it) as its text.
     */
    protected JsonNode toJson(Object value) {
        try {
            return mapper.valueToTree(value);
        } catch (RuntimeException | StackOverflowError e) {
            return new TextNode(String.valueOf(value));
        }
    }

    private static String describe(MessageDTO message) {
        return "[" + message.getEndpointType() + ", " + message.getTemplateAlias() + " to " + message.getRecipient().getTarget() + "]";
    }

    private static ListenableFuture<Boolean> done(boolean value) {
        SettableListenableFuture<Boolean> future = new SettableListenableFuture<>();
        future.set(value);
        return future;
    }
}
