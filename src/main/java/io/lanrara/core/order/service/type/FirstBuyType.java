/*
 * Three first-purchase categories whose message keys are derived from their codes instead of being
 * passed in.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

import org.apache.commons.lang3.StringUtils;

/**
 * 최초 구매 타입
 */
public class FirstBuyType extends EnumType<FirstBuyType> {

    private static final String PREFIX = "global.type.first.buy.type.";

    public static final FirstBuyType FRESH_BUY =
            new FirstBuyType(100, "FRESH_BUY", "당월 가입 첫 구매");

    public static final FirstBuyType OLDER_BUY =
            new FirstBuyType(200, "OLDER_BUY", "이전 가입 첫 구매");

    public static final FirstBuyType NONE =
            new FirstBuyType(300, "NONE", "해당 없음");

    public FirstBuyType(int order, String type, String description) {
        // The code doubles as friendlyType. The message key is PREFIX plus the lower-cased code
        // with underscores turned into dots, so FRESH_BUY yields
        // global.type.first.buy.type.fresh.buy.
        super(order, type, type, description, PREFIX + StringUtils.replace(StringUtils.lowerCase(type), "_", "."));
    }
}
