package io.lanrara.common.util.dto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Text made of several values joined with a separator (see {@link #splitCode(String)}); the text
 * is the {@link #toString()}. Subclasses decide how each value is prepared.
 */
public abstract class AppendStringSource {

    protected final List<String> values = new ArrayList<>();
    protected final boolean appendBlank;
    /**
     * The default is "", so values run together until splitCode is called.
     */
    protected String splitCode = "";

    /**
     * @param appendBlank whether blank values are kept (otherwise they are left out)
     */
    protected AppendStringSource(String value, boolean appendBlank, String... values) {
        this.appendBlank = appendBlank;
        // The first value is added even when null; whether it appears is decided in toString.
        this.values.add(value);
        if (values != null) {
            // A null array adds nothing; null elements inside it are kept as values.
            this.values.addAll(Arrays.asList(values));
        }
    }

    /**
     * Sets the separator put between the values.
     */
    public AppendStringSource splitCode(String splitCode) {
        // A null separator becomes "", so it never shows as "null".
        this.splitCode = StringUtils.defaultString(splitCode);
        return this;
    }

    /**
     * The value as it goes into the text.
     */
    protected abstract String prepare(String value);

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        boolean first = true;
        for (String value : values) {
            String prepared = prepare(value);
            // Blank is checked after prepare, so " " is dropped by TrimAndAppend. TrimAndAppend("
            // a ", false, "", "b").splitCode(",") gives "a,b"; with appendBlank true it gives
            // "a,,b".
            if (StringUtils.isBlank(prepared) && !appendBlank) {
                continue;
            }
            if (!first) {
                text.append(splitCode);
            }
            // A kept null counts as "" in the text.
            text.append(StringUtils.defaultString(prepared));
            first = false;
        }
        return text.toString();
    }

    /**
     * The values trimmed and joined.
     */
    public static class TrimAndAppend extends AppendStringSource {

        public TrimAndAppend(String value, boolean appendBlank, String... values) {
            super(value, appendBlank, values);
        }

        @Override
        protected String prepare(String value) {
            // A null value stays null and then counts as blank.
            return StringUtils.trim(value);
        }
    }
}
