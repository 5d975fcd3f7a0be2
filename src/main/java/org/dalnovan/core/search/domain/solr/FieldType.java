package org.dalnovan.core.search.domain.solr;

import io.lanrara.common.enumeration.EnumType;

/**
 * The ways a field is stored in the Solr index. The type is the suffix of the index field's name
 * (e.g. "b" gives "forcedDisplay_b"), matching the dynamic field of the Solr schema; the types
 * ending in "s" (and TEXTS) hold several values.
 */
public class FieldType extends EnumType<FieldType> {

    /**
     * Each single-valued type has order x00 and its multi-valued form x10.
     */
    public static final FieldType BOOLEAN = new FieldType(100, "b", "Boolean", false);
    public static final FieldType BOOLEANS = new FieldType(110, "bs", "Booleans", true);
    public static final FieldType DATE = new FieldType(200, "dt", "Date", false);
    public static final FieldType DATES = new FieldType(210, "dts", "Dates", true);
    public static final FieldType INTEGER = new FieldType(300, "i", "Integer", false);
    public static final FieldType INTEGERS = new FieldType(310, "is", "Integers", true);
    public static final FieldType LONG = new FieldType(400, "l", "Long", false);
    public static final FieldType LONGS = new FieldType(410, "ls", "Longs", true);
    public static final FieldType DOUBLE = new FieldType(500, "d", "Double", false);
    public static final FieldType DOUBLES = new FieldType(510, "ds", "Doubles", true);
    public static final FieldType STRING = new FieldType(600, "s", "String", false);
    public static final FieldType STRINGS = new FieldType(610, "ss", "Strings", true);
    public static final FieldType TEXT = new FieldType(700, "t", "Text", false);
    /**
     * The suffix here is "txt", not "ts", so suffixes cannot be derived by adding "s" to the
     * single-valued one.
     */
    public static final FieldType TEXTS = new FieldType(710, "txt", "Texts", true);

    protected boolean multiValued;

    public FieldType(int order, String type, String friendlyType, boolean multiValued) {
        super(order, type, friendlyType);
        // The multi-valued flag is the only property this class adds to EnumType.
        this.multiValued = multiValued;
    }

    /**
     * Whether a document may hold several values in a field of this type; such fields cannot be
     * sorted on.
     */
    public boolean isMultiValued() {
        return multiValued;
    }

    /**
     * Whether the field is analysed text (matched by words rather than by the whole value).
     */
    public boolean isText() {
        // True only for TEXT and TEXTS; TEXTS is also multi-valued.
        return TEXT.equals(this) || TEXTS.equals(this);
    }
}
