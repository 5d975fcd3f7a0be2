package io.lanrara.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps several keyed match rules in one text column: each rule is written as
 * {@code key~~~rule} ({@link #getInlineRuleValue(String, String)}), the callers join those with
 * {@link #RULE_SEPARATOR}, and {@link #getRuleValueMap(String)} reads the text back into a map of
 * key to rule.
 */
public final class InlineRuleUtil {

    /**
     * Separates the rules in the text.
     */
    public static final String RULE_SEPARATOR = "^^^";

    /**
     * Separates the key of a rule from the rule.
     */
    public static final String KEY_SEPARATOR = "~~~";

    private InlineRuleUtil() {
    }

    /**
     * The rule tagged with its key, as it is kept in the text.
     */
    public static String getInlineRuleValue(String rule, String key) {
        // A null key or rule becomes empty: key "k" and rule "a" give "k~~~a".
        return StringUtils.defaultString(key) + KEY_SEPARATOR + StringUtils.defaultString(rule);
    }

    /**
     * The rules of the text by their key, in the order of the text (empty for blank text). A rule
     * without a key is kept under the empty key.
     */
    public static Map<String, String> getRuleValueMap(String text) {
        Map<String, String> rules = new LinkedHashMap<>();
        if (StringUtils.isBlank(text)) {
            return rules;
        }
        // A rule must not contain "^^^", or it is split into separate rules here.
        for (String segment : StringUtils.splitByWholeSeparator(text, RULE_SEPARATOR)) {
            if (segment.isEmpty()) {
                continue;
            }
            // Split at the first key separator only, so a rule may contain "~~~" but a key may
            // not. A repeated key keeps its last rule.
            int index = segment.indexOf(KEY_SEPARATOR);
            if (index < 0) {
                rules.put("", segment);
            } else {
                rules.put(segment.substring(0, index), segment.substring(index + KEY_SEPARATOR.length()));
            }
        }
        return rules;
    }
}
