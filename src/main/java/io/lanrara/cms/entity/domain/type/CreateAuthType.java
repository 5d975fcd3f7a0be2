/*
 * The fixed instances of the project's EnumType that name who may write rows. Each carries a sort
 * order, a code, display texts and a message key.
 */
package io.lanrara.cms.entity.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Who may write rows into a custom entity.
 */
public class CreateAuthType extends EnumType<CreateAuthType> {

    /**
     * CustomEntityImpl stores the code "ANYONE" and also falls back to this instance when the
     * stored code is unset.
     */
    public static final CreateAuthType ANYONE = new CreateAuthType(100, "ANYONE", "Anyone", "누구나", "global.type.create.auth.type.anyone");
    public static final CreateAuthType LOGGED_IN = new CreateAuthType(200, "LOGGED_IN", "Logged in", "로그인한 고객", "global.type.create.auth.type.logged.in");
    public static final CreateAuthType NOT_PERMITTED = new CreateAuthType(300, "NOT_PERMITTED", "Not permitted", "작성 불가", "global.type.create.auth.type.not.permitted");

    public CreateAuthType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
