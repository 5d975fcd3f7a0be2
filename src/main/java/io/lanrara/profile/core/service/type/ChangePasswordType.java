package io.lanrara.profile.core.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How a password is changed: by the signed-in customer giving the current one, or reset through a
 * password change link.
 */
public class ChangePasswordType extends EnumType<ChangePasswordType> {

    /**
     * The message keys follow global.type.change.password.type. plus the type in lower case.
     */
    public static final ChangePasswordType CHANGE = new ChangePasswordType(100, "CHANGE", "Change", "비밀번호 변경", "global.type.change.password.type.change");
    public static final ChangePasswordType RESET = new ChangePasswordType(200, "RESET", "Reset", "비밀번호 재설정", "global.type.change.password.type.reset");

    public ChangePasswordType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
