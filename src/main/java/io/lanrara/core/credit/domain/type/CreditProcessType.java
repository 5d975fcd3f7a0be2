/*
 * Defines the two credit process directions, adding and subtracting, as EnumType constants with
 * sort order 1 and 2, a Korean description and a message key.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class CreditProcessType extends EnumType<CreditProcessType> {

    public static final CreditProcessType ADD = new CreditProcessType(1,"ADD","Add","적립","global.type.credit.process.type.add");
    public static final CreditProcessType SUBTRACT = new CreditProcessType(2,"SUBTRACT","Subtract","차감","global.type.credit.process.type.subtract");

    public CreditProcessType(int order, String type, String friendlyType, String description, String messageKey) {
	    super(order, type, friendlyType, description, messageKey);
    }
}
