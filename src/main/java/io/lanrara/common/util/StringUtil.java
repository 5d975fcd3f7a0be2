/*
 * Converts objects to and from JSON through one shared, preconfigured Jackson mapper, and builds
 * text for logs: joined values, map dumps, entity ids, stack traces and camel-case names. The
 * mapper's module lets any EnumType subclass be read back from its code, which is looked up
 * through EnumTypeUtil. The other helpers stand alone and share no state; for null input they
 * return null, except getObjectValueMapToString, which gives "null".
 */
package io.lanrara.common.util;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.Hibernate;

import io.lanrara.common.enumeration.EnumType;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * String helpers: JSON conversion, joining, and short descriptions of entities for logs.
 */
public final class StringUtil {

    /**
     * Shared by toJson and fromJson; a Jackson mapper may be shared across threads once
     * configured. Java time values are written as ISO text, not numbers, beans without properties
     * write as {} instead of failing, and unknown JSON properties are ignored on read.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .registerModule(new Jdk8Module())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .registerModule(new EnumTypeModule());

    /**
     * Reads the extensible types back from the JSON they are written as (an object with their
     * "type" code, or the code alone): the registered constant of that code.
     */
    private static class EnumTypeModule extends SimpleModule {

        private static final long serialVersionUID = 1L;

        @Override
        public void setupModule(SetupContext context) {
            // The base setup runs first so that SimpleModule's own registrations still take
            // effect.
            super.setupModule(context);
            context.addDeserializers(new Deserializers.Base() {
                @Override
                public JsonDeserializer<?> findBeanDeserializer(JavaType type, DeserializationConfig config, BeanDescription beanDesc) {
                    // Returning null leaves every class that is not an EnumType to Jackson's usual
                    // deserializers.
                    if (!EnumType.class.isAssignableFrom(type.getRawClass())) {
                        return null;
                    }
                    @SuppressWarnings({"rawtypes", "unchecked"})
                    Class<? extends EnumType> enumTypeClass = (Class<? extends EnumType>) type.getRawClass();
                    return new JsonDeserializer<Object>() {
                        @Override
                        public Object deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
                            JsonNode node = parser.readValueAsTree();
                            // An object contributes its "type" field, while any other node is
                            // itself the code, so {"type":"PC"} and "PC" both look up the code
                            // "PC"; an object without "type" gives null.
                            JsonNode code = node.isObject() ? node.get("type") : node;
                            // asText gives a number node's digits, so 100 is looked up as the code
                            // "100"; whatever EnumTypeUtil returns for the code is returned as is.
                            return code == null || code.isNull() ? null : EnumTypeUtil.getEnumType(enumTypeClass, code.asText());
                        }
                    };
                }
            });
        }
    }

    private StringUtil() {
    }

    /**
     * The object as JSON (null: null).
     */
    public static String toJson(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            // The checked IOException is wrapped in an unchecked exception so callers need not
            // declare it.
            throw new IllegalArgumentException("Cannot write " + value.getClass().getName() + " as JSON", e);
        }
    }

    /**
     * The JSON read as the given type (null or blank: null).
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            // A malformed JSON text or one that does not fit the type ends here, again as an
            // unchecked exception.
            throw new IllegalArgumentException("Cannot read JSON as " + type.getName(), e);
        }
    }

    /**
     * The id of the entity (by its getId()) as text, or null for null.
     */
    public static String getIdValueFromEntity(Object entity) {
        if (entity == null) {
            return null;
        }
        try {
            // getMethod finds only a public getId, declared or inherited, so this works for any
            // class that has one.
            Method getId = entity.getClass().getMethod("getId");
            Object id = getId.invoke(entity);
            // Hibernate.getClass gives the entity class behind a proxy, so the text reads like
            // "Order#42" rather than the proxy's class name; a null id gives "Order#null".
            return Hibernate.getClass(entity).getSimpleName() + "#" + id;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Without a usable getId, or when it throws, only the class's simple name is returned.
            return entity.getClass().getSimpleName();
        }
    }

    /**
     * The values joined with the separator (null values left out).
     */
    public static String mergeWithSplitCode(String splitCode, String... values) {
        if (values == null) {
            return null;
        }
        StringBuilder merged = new StringBuilder();
        for (String value : values) {
            if (value == null) {
                continue;
            }
            // The separator goes only before a value after the first one written, so skipped nulls
            // leave no doubled separator: ("-", "a", null, "b") gives "a-b", and all nulls give
            // "".
            if (merged.length() > 0) {
                merged.append(splitCode);
            }
            merged.append(value);
        }
        return merged.toString();
    }

    public static String mergeWithSplitCode(String splitCode, Collection<?> values) {
        if (values == null) {
            return null;
        }
        // Elements become text through String.valueOf, but nulls stay null so that the array form
        // skips them.
        return mergeWithSplitCode(splitCode, values.stream().map(v -> v == null ? null : String.valueOf(v)).toArray(String[]::new));
    }

    /**
     * The map as "{key=value, ...}" text.
     */
    public static String getObjectValueMapToString(Map<?, ?> map) {
        if (map == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // A length above 1 means an entry already follows the opening brace.
            if (text.length() > 1) {
                text.append(", ");
            }
            // Entries appear in the map's own iteration order.
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.append('}').toString();
    }

    /**
     * The map as "name={key=value, ...}" text.
     */
    public static String getObjectValueMapToString(String name, Map<?, ?> map) {
        return name + "=" + getObjectValueMapToString(map);
    }

    /**
     * Each value trimmed (null: null).
     */
    public static String[] trim(String[] values) {
        if (values == null) {
            return null;
        }
        String[] trimmed = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            trimmed[i] = StringUtils.trim(values[i]);
        }
        return trimmed;
    }

    /**
     * The text split at the delimiter and joined in lower camel case, after the prefix (e.g.
     * "order_list" gives "orderList").
     */
    public static String toLowerCamelCase(String text, String prefix, String delimiter) {
        if (text == null) {
            return null;
        }
        StringBuilder camel = new StringBuilder(StringUtils.defaultString(prefix));
        // With a prefix every part is capitalized: prefix "get" and "order_list" give
        // "getOrderList".
        boolean first = camel.length() == 0;
        // A null or empty delimiter falls back to "_", and the delimiter is matched as a whole
        // string.
        for (String part : StringUtils.splitByWholeSeparator(text, StringUtils.defaultIfEmpty(delimiter, "_"))) {
            if (part.isEmpty()) {
                continue;
            }
            // Each part is lower-cased first, so "ORDER_LIST" also gives "orderList".
            String lower = part.toLowerCase();
            camel.append(first ? lower : StringUtils.capitalize(lower));
            first = false;
        }
        return camel.toString();
    }

    public static String getExceptionStackTrace(Throwable e) {
        return e == null ? null : ExceptionUtils.getStackTrace(e);
    }
}
