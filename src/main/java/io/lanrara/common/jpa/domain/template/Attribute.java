package io.lanrara.common.jpa.domain.template;

/**
 * Template of an entity's free-form attribute: a name (NAME) and a value (VALUE).
 */
public interface Attribute extends EssentialEntity {

    @Override
    @TemplateColumn("NAME")
    default String getName() {
        return TemplateFields.get(this, "name");
    }

    @Override
    default void setName(String name) {
        TemplateFields.set(this, "name", name);
    }

    /**
     * Values longer than 4000 characters do not fit the mapped column length.
     */
    @TemplateColumn(value = "VALUE", length = 4000)
    default String getValue() {
        return TemplateFields.get(this, "value");
    }

    default void setValue(String value) {
        TemplateFields.set(this, "value", value);
    }
}
