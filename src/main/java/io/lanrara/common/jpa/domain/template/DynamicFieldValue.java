package io.lanrara.common.jpa.domain.template;

/**
 * Template of the value of a field that is configured at run time (e.g. a product report
 * field): the field's name and the value, as text.
 */
public interface DynamicFieldValue extends EssentialEntity {

    /**
     * The name is redeclared abstract, so implementers map it instead of using EssentialEntity's
     * unmapped default.
     */
    @Override
    String getName();

    @Override
    void setName(String name);

    String getValue();

    void setValue(String value);
}
