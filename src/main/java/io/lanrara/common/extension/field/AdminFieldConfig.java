package io.lanrara.common.extension.field;

/**
 * A field that the admin configures (e.g. a field of a product report): the name the values are
 * kept under and the name shown to people.
 */
public interface AdminFieldConfig {

    /**
     * The name that the field's values are kept under.
     */
    String getName();

    /**
     * The name shown for the field.
     */
    String getFriendlyName();
}
