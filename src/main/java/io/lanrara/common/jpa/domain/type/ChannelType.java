/*
 * Enumerated delivery channels, e-mail and SMS, as constants of the platform's EnumType, each with
 * an order, a code, display texts and a message key.
 */
package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The channel a message reaches a subscriber through.
 */
public class ChannelType extends EnumType<ChannelType> {

    private static final long serialVersionUID = 1L;

    /**
     * Orders step by 100, leaving room to slot a new channel between these two.
     */
    public static final ChannelType EMAIL = new ChannelType(100, "EMAIL", "E-mail", "이메일", "email");
    public static final ChannelType SMS = new ChannelType(200, "SMS", "SMS", "문자", "sms");

    public ChannelType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.channel.type.";
    }
}
