package io.lanrara.profile.core.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * What a customer gives to be found by when they forgot their password: the user name, the email
 * address or the phone number.
 */
public class IdentifierType extends EnumType<IdentifierType> {

    /**
     * Orders 100, 200 and 300 set the sequence of the three identifiers. The gaps of 100 leave
     * room to slot a new type between two of them.
     */
    public static final IdentifierType USERNAME = new IdentifierType(100, "USERNAME", "Username", "아이디", "global.type.identifier.type.username");
    public static final IdentifierType EMAIL_ADDRESS = new IdentifierType(200, "EMAIL_ADDRESS", "Email address", "이메일 주소", "global.type.identifier.type.email.address");
    public static final IdentifierType PHONE_NUMBER = new IdentifierType(300, "PHONE_NUMBER", "Phone number", "휴대폰 번호", "global.type.identifier.type.phone.number");

    public IdentifierType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
