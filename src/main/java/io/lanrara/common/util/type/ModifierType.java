/*
 * Turns a modifier choice into arithmetic on a Money amount: each of the four shared constants
 * picks one branch of calculate, which adds or subtracts either the value itself or that
 * percentage of the amount. The Money overload unwraps its value and delegates, so both entry
 * points share the same null handling.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

import java.math.BigDecimal;

import org.dalnovan.common.money.Money;

/**
 * How a value changes an amount: adds it, subtracts it, adds that percentage of the amount, or
 * subtracts that percentage of the amount.
 */
public class ModifierType extends EnumType<ModifierType> {

    private static final long serialVersionUID = 1L;

    /**
     * Divisor that turns a percentage value into a share of the amount.
     */
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    public static final ModifierType ADDITION = new ModifierType(100, "ADDITION", "Addition", "금액 더하기", "addition");
    public static final ModifierType SUBTRACTION = new ModifierType(200, "SUBTRACTION", "Subtraction", "금액 빼기", "subtraction");
    public static final ModifierType PERCENTAGE = new ModifierType(300, "PERCENTAGE", "Percentage", "비율만큼 더하기", "percentage");
    public static final ModifierType PERCENTAGE_SUBTRACTION = new ModifierType(400, "PERCENTAGE_SUBTRACTION", "Percentage subtraction", "비율만큼 빼기", "percentage.subtraction");

    public ModifierType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.modifier.type.";
    }

    /**
     * The amount changed by the value (a null value leaves it as it is).
     */
    public Money calculate(Money amount, BigDecimal value) {
        // A null amount comes back as null and a null value leaves the amount untouched, so
        // neither case throws.
        if (amount == null || value == null) {
            return amount;
        }
        if (ADDITION.equals(this)) {
            return amount.add(value);
        } else if (SUBTRACTION.equals(this)) {
            return amount.subtract(value);
        } else if (PERCENTAGE.equals(this)) {
            // For an amount of 200 and a value of 15, this adds 200 × 15 / 100 = 30, giving 230.
            return amount.add(amount.multiply(value).divide(HUNDRED));
        } else if (PERCENTAGE_SUBTRACTION.equals(this)) {
            // For an amount of 200 and a value of 15, this subtracts 30, giving 170.
            return amount.subtract(amount.multiply(value).divide(HUNDRED));
        }
        // Reached only by an instance equal to none of the four constants (the constructor is
        // public), which leaves the amount unchanged.
        return amount;
    }

    public Money calculate(Money amount, Money value) {
        // A null Money value becomes a null BigDecimal, which the other overload treats as no
        // change.
        return calculate(amount, value == null ? null : value.getAmount());
    }
}
