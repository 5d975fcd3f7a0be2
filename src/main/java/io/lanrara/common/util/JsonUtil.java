package io.lanrara.common.util;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * JSON conversion of objects kept as text (e.g. the option values stored on an order item) that
 * lets the caller handle the failures.
 */
public final class JsonUtil {

    /**
     * Configured once and shared by all callers. Dates are written as ISO text, and unknown
     * properties are ignored, so stored text with fields since removed still reads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .registerModule(new Jdk8Module())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private JsonUtil() {
    }

    /**
     * The object as JSON ("null" for null).
     */
    public static String getJsonFromObject(Object value) throws JsonProcessingException {
        return MAPPER.writeValueAsString(value);
    }

    /**
     * The JSON read into the given object (its properties set, or, for a collection, the elements
     * added), which is returned; blank JSON leaves the object as it is.
     */
    public static <T> T getObjectFromJson(String json, T target) throws IOException {
        // A null target returns null without reading anything.
        if (StringUtils.isBlank(json) || target == null) {
            return target;
        }
        return MAPPER.readerForUpdating(target).readValue(json);
    }
}
