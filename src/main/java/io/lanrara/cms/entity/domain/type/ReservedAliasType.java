package io.lanrara.cms.entity.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * A custom entity alias that has its own pages: the type code is the entity's alias and the
 * template path is the folder of its templates. The reserved aliases are declared as instances of
 * this type by the site that uses them.
 */
public class ReservedAliasType extends EnumType<ReservedAliasType> {

    /**
     * Folder of this alias's templates. It is kept apart from the template path stored on the
     * custom entity.
     */
    protected String templatePath;

    /**
     * type is the custom entity alias this instance reserves, so it must match the alias exactly.
     */
    public ReservedAliasType(int order, String type, String friendlyType, String description, String messageKey, String templatePath) {
        super(order, type, friendlyType, description, messageKey);
        this.templatePath = templatePath;
    }

    public String getTemplatePath() {
        return templatePath;
    }
}
