/*
 * Defines monthly, weekly and daily sign-in count types, ordered 10, 20 and 30, each with a Korean
 * description and a derived message key.
 */
package io.lanrara.core.statistic.service.type;

import io.lanrara.common.enumeration.EnumType;

import org.apache.commons.lang3.StringUtils;

public class SigninCountType extends EnumType<SigninCountType> {

    private static final String PREFIX ="global.type.active.user.type." ;

    public static final SigninCountType MONTHLY = new SigninCountType(10, "MONTHLY" ,"월간");
    public static final SigninCountType WEEKLY = new SigninCountType(20,"WEEKLY" , "주간");
    public static final SigninCountType DAILY = new SigninCountType(30,"DAILY",  "일간");

    public SigninCountType(int order, String type, String description) {
        // The type string is used as both the type and the friendly type. The message key is the
        // prefix plus the lower-cased type with underscores turned into dots, so DAILY gives
        // global.type.active.user.type.daily.
        super(order, type, type, description, PREFIX + StringUtils.replace(StringUtils.lowerCase(type),"_","."));
    }
}
