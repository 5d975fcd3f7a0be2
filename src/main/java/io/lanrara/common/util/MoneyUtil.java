package io.lanrara.common.util;

import io.lanrara.common.util.dto.RoundMoneyDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;

/**
 * Helpers over {@link Money}: wrapping the BigDecimal columns of the entities as Money and back,
 * null-safe subtraction and comparison, display formatting, splitting an amount into equal parts
 * in the currency's unit, and the unit ("singularity") by which amounts are moved step by step
 * between payments.
 */
public final class MoneyUtil {

    private MoneyUtil() {
    }

    /**
     * The amount as Money in the default currency, or null for null.
     */
    public static Money getMoney(BigDecimal amount) {
        return amount == null ? null : new Money(amount);
    }

    /**
     * The amount as Money in the given currency (the default one when it is null), or null for
     * null.
     */
    public static Money getMoney(BigDecimal amount, BroadleafCurrency currency) {
        return amount == null ? null : new Money(amount, currency);
    }

    /**
     * The amount of the money, or null for null.
     */
    public static BigDecimal getAmount(Money money) {
        return money == null ? null : money.getAmount();
    }

    /**
     * Whether both are null, or both have numerically equal amounts in the same currency.
     */
    public static boolean equals(Money a, Money b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * {@code added - subtracted}, a null value counting as zero.
     */
    public static BigDecimal subtract(BigDecimal added, BigDecimal subtracted) {
        BigDecimal result = added == null ? BigDecimal.ZERO : added;
        // Both null gives zero, not null.
        return subtracted == null ? result : result.subtract(subtracted);
    }

    /**
     * The money less each of the given amounts; a null money counts as zero (in the currency of
     * the first amount given) and null amounts are skipped.
     */
    public static Money safeSubtract(Money money, Money... subtracted) {
        Money result = money;
        if (subtracted != null) {
            for (Money value : subtracted) {
                if (value == null) {
                    continue;
                }
                // The zero standing for a null money takes the currency of the first non-null
                // amount. When every amount is null, a null money stays null.
                result = result == null ? new Money(value.getCurrency()).subtract(value) : result.subtract(value);
            }
        }
        return result;
    }

    /**
     * The money as text for display: grouped thousands and the fraction digits of its currency
     * (e.g. "12,000" for KRW, "12.50" for USD); null for null.
     */
    public static String formatPrice(Money money) {
        if (money == null) {
            return null;
        }
        int digits = getFractionDigits(money.getCurrency());
        StringBuilder pattern = new StringBuilder("#,##0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        // Locale.ROOT fixes ',' for grouping and '.' for decimals, whatever the server locale is.
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Extra digits are rounded half to even at the currency's digits: 12.345 shows as 12.34,
        // and 12.355 as 12.36.
        format.setRoundingMode(RoundingMode.HALF_EVEN);
        return format.format(money.getAmount());
    }

    /**
     * Splits the money into {@code count} parts in the smallest unit of its currency, as groups of
     * equal parts: the base part (the money divided by the count, cut down to the unit) for as
     * many parts as the remainder leaves, then the base part plus one unit for the rest. E.g. 100
     * over 3 gives 2 parts of 33 and 1 part of 34. Empty for a null money or a count below 1.
     */
    public static List<RoundMoneyDTO> rounding(Money money, int count) {
        List<RoundMoneyDTO> result = new ArrayList<>();
        if (money == null || count < 1) {
            return result;
        }
        Currency currency = money.getCurrency();
        int digits = getFractionDigits(currency);
        BigDecimal amount = money.getAmount();
        // The smallest unit: 1 for 0 digits, 0.01 for 2.
        BigDecimal unit = BigDecimal.ONE.movePointLeft(digits);
        // Cut towards zero at the currency's digits: 100 over 3 gives 33, and 10.00 dollars over 3
        // gives 3.33.
        BigDecimal base = amount.divide(BigDecimal.valueOf(count), digits, RoundingMode.DOWN);
        // What the equal parts leave over: 1 for 100 over 3, 0.01 for 10.00 dollars over 3.
        BigDecimal remainder = amount.subtract(base.multiply(BigDecimal.valueOf(count)));
        // the number of parts that take one more unit (the remainder in units, cut down)
        int larger = remainder.divide(unit, 0, RoundingMode.DOWN).intValue();
        if (larger > count) {
            larger = count;
        }
        if (larger < 0) {
            // a negative amount: the parts are cut towards zero, so the larger ones are one unit lower
            larger = Math.min(count, -larger);
            // E.g. -100 over 3: base -33 and remainder -1, giving 2 parts of -33 and 1 part of
            // -34.
            unit = unit.negate();
        }
        int baseCount = count - larger;
        // A group with no parts is left out, so an even split gives a single entry.
        if (baseCount > 0) {
            result.add(new RoundMoneyDTO(new Money(base, currency), baseCount));
        }
        if (larger > 0) {
            result.add(new RoundMoneyDTO(new Money(base.add(unit), currency), larger));
        }
        return result;
    }

    public static List<RoundMoneyDTO> rounding(Money money, Integer count) {
        // A null count gives an empty list.
        return rounding(money, count == null ? 0 : count.intValue());
    }

    /**
     * The step by which an amount is moved piece by piece: the smallest unit of its currency (e.g. 1
     * for won, 0.01 for dollars). An amount equal to its singularity is a single unit.
     */
    public static Money getSingularityAmount(Money money) {
        return getSingularityAmount(money, true);
    }

    /**
     * The step by which an amount is moved piece by piece: when {@code truncated}, the smallest unit
     * of the currency; otherwise the unit of the last decimal place of the amount itself, and never
     * coarser than the currency's unit (for amounts that are not cut to the currency's unit, so
     * that repeated steps can still add up to them exactly; e.g. 0.001 for 2.125 dollars).
     */
    public static Money getSingularityAmount(Money money, boolean truncated) {
        if (money == null) {
            return null;
        }
        Currency currency = money.getCurrency();
        int digits = getFractionDigits(currency);
        // stripTrailingZeros can give a negative scale (12000 becomes scale -3), which the max
        // lifts back to the currency's digits. So 12000 won gives 1, and 2.50 dollars strips to
        // scale 1 and gives 0.01.
        int scale = truncated ? digits : Math.max(money.getAmount().stripTrailingZeros().scale(), digits);
        return new Money(BigDecimal.ONE.movePointLeft(scale), currency);
    }

    private static int getFractionDigits(Currency currency) {
        // A null currency counts as 0 digits. getDefaultFractionDigits returns -1 for
        // pseudo-currencies, which is also taken as 0.
        int digits = currency == null ? 0 : currency.getDefaultFractionDigits();
        return digits < 0 ? 0 : digits;
    }
}
