package io.lanrara.common.extension.field;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

/**
 * A field that the admin configures (e.g. a field of a product report): the name the values are
 * kept under and the name shown to people.
 */
public interface AdminFieldConfig extends EssentialEntity {

    /**
     * The name that the field's values are kept under.
     */
    @Override
    String getName();

    /**
     * The name shown for the field.
     */
    String getFriendlyName();
}
