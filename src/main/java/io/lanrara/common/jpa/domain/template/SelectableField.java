package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Template of an entity that stores a selection of type codes in one column, comma separated.
 */
public interface SelectableField {

    /**
     * The constants of the given type class whose codes the comma separated value lists (unknown
     * codes are skipped; an empty value gives an empty list).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default <T> List<T> getSelectableFieldValues(Class<T> type, String values) {
        List<T> result = new ArrayList<>();
        if (values == null || values.trim().isEmpty()) {
            return result;
        }
        // Example for an enum type: " A, ,B,A" gives [A, B]. Blank codes are skipped, and
        // duplicates are kept once, in first-seen order.
        for (String code : values.split(",")) {
            String trimmed = code.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            Object value = null;
            // EnumType classes resolve by code through EnumTypeUtil, and plain enums by exact,
            // case-sensitive constant name. Any other class always gives an empty list.
            if (EnumType.class.isAssignableFrom(type)) {
                value = EnumTypeUtil.getEnumType((Class) type, trimmed);
            } else if (type.isEnum()) {
                for (T constant : type.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(trimmed)) {
                        value = constant;
                    }
                }
            }
            if (value != null && !result.contains(value)) {
                result.add((T) value);
            }
        }
        return result;
    }
}
