package org.dalnovan.core.web.expression;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 가격 Expression 클래스
 */
@Component
public class PriceVariableExpression implements BroadleafVariableExpression {

    /** 카달로그 서비스 */
    @Autowired
    protected CatalogService catalogService;

    /**
     * 현재 Expression의 이름을 리턴한다.
     * @return 식별자(price)
     */
    @Override
    public String getName() {
        return "price";
    }

    /**
     * Float / Double / Int / Money 의 금액데이터를 받아서 금액문자열을 리턴한다.
     * @param money 가격
     * @return 포맷이 적용된 금액 문자열
     */
    public String amount(Object money){
        // All public methods share this conversion, so Float, Double, Integer, Money and numeric
        // strings format the same way.
        Money price = this.getMoneyObject(money);
        return catalogService.formatPrice(price);
    }

    /**
     * Float / Double / Int / Money 의 금액데이터를 받아서 금액문자열을 리턴한다.
     * @param money 가격
     * @param useFormat 포맷 사용여부
     * @return 포맷이 적용된 금액 문자열
     */
    public String money(Object money, boolean useFormat){
        Money price = this.getMoneyObject(money);
        return catalogService.formatPrice(price, useFormat);
    }

    /**
     * Float / Double / Int / Money 의 금액데이터를 받아서 금액문자열을 리턴한다.
     * @param money 가격
     * @param currencySymbol 통화 심볼
     * @return 포맷이 적용된 금액 문자열
     */
    public String money(Object money, String currencySymbol){
        Money price = this.getMoneyObject(money);
        return catalogService.formatPrice(price, currencySymbol);
    }

    /**
     * Float / Double / Int / Money 의 금액데이터를 받아서 postFix 를 붙인다.
     * @param money 가격
     * @param postFix 접미사
     * @return 접미사가 적용된 문자열
     */
    public String moneyWithPostfix(Object money, String postFix) {
        Money price = this.getMoneyObject(money);
        // The suffix is joined with one space, and a null postFix is appended as "null".
        return catalogService.formatPrice(price) + " " + postFix;
    }

    /**
     * Money / Number 또는 문자열 형태의 금액데이터를 Money 객체로 변환한다.
     * @param money 가격
     * @return Money
     */
    private Money getMoneyObject(Object money){
        Money price;
        if(money instanceof Money){
            price = (Money) money;
        } else if(money instanceof Number){
            // Numbers go through doubleValue, so a long or BigDecimal with more precision than a
            // double can hold loses it before the Money is built.
            price = new Money(((Number) money).doubleValue());
        } else {
            // Anything that is neither Money nor Number goes through String.valueOf, so a null
            // argument reaches the Money constructor as the text "null".
            price = new Money(String.valueOf(money));
        }

        return price;
    }
}
