/*
 * Defines three extensible enum constants, Admin, Product and Search, for how a popular word was
 * registered. Each one carries an ordering value, a type code, a friendly name, a description and
 * a message key, all passed to EnumType.
 */
package io.lanrara.core.search.service.type;

import io.lanrara.common.enumeration.EnumType;

public class PopularWordRegisterType extends EnumType<PopularWordRegisterType> {

    public static final PopularWordRegisterType ADMIN = new PopularWordRegisterType(100, "ADMIN", "Admin", "관리자 등록", "custom");

    public static final PopularWordRegisterType PRODUCT = new PopularWordRegisterType(200, "PRODUCT", "Product", "상품명 자동 등록", "product");

    public static final PopularWordRegisterType SEARCH = new PopularWordRegisterType(300, "SEARCH", "Search", "검색 결과 자동 등록", "search");

    /**
     * Prefix shared by all three constants and handed to the EnumType base.
     */
    protected String getPrefix() {
        return "global.type.popular.word.register.type.";
    }

    public PopularWordRegisterType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
