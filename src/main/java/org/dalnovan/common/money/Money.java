package org.dalnovan.common.money;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Locale;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.web.BroadleafRequestContext;

/**
 * An amount of money with its currency. Instances are immutable: the arithmetic methods return new
 * instances that keep the currency of the receiver. Without a currency, the currency of the current
 * request is used, and outside a request the currency of the default locale.
 */
public class Money implements Serializable, Cloneable, Comparable<Money> {

    private static final long serialVersionUID = 1L;

    /**
     * Its currency is fixed once, when the class loads, from whatever request or default locale is
     * current then; zero() resolves the currency on each call.
     */
    public static final Money ZERO = new Money(BigDecimal.ZERO);

    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private final BigDecimal amount;

    private final Currency currency;

    public Money() {
        this(BigDecimal.ZERO, defaultCurrency());
    }

    public Money(BigDecimal amount) {
        this(amount, defaultCurrency());
    }

    public Money(BigDecimal amount, Currency currency) {
        // A null amount becomes zero and a null currency becomes the default one.
        this.amount = amount == null ? BigDecimal.ZERO : amount;
        this.currency = currency == null ? defaultCurrency() : currency;
    }

    public Money(BigDecimal amount, String currencyCode) {
        this(amount, toCurrency(currencyCode));
    }

    public Money(BigDecimal amount, BroadleafCurrency currency) {
        this(amount, currency == null ? null : toCurrency(currency.getCurrencyCode()));
    }

    public Money(Currency currency) {
        this(BigDecimal.ZERO, currency);
    }

    public Money(BroadleafCurrency currency) {
        this(BigDecimal.ZERO, currency);
    }

    public Money(String amount) {
        // The text is trimmed, then parsed; text that is not a number, blank text included, throws
        // NumberFormatException.
        this(amount == null ? BigDecimal.ZERO : new BigDecimal(amount.trim()));
    }

    public Money(String amount, String currencyCode) {
        this(amount == null ? BigDecimal.ZERO : new BigDecimal(amount.trim()), toCurrency(currencyCode));
    }

    public Money(double amount) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 0.1 gives 0.1
        // rather than its binary expansion.
        this(BigDecimal.valueOf(amount));
    }

    public Money(double amount, Currency currency) {
        this(BigDecimal.valueOf(amount), currency);
    }

    public Money(int amount) {
        this(BigDecimal.valueOf(amount));
    }

    public Money(long amount) {
        this(BigDecimal.valueOf(amount));
    }

    /**
     * The currency of the current request, else the currency of the default locale, else USD.
     */
    public static Currency defaultCurrency() {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        if (context != null && context.getBroadleafCurrency() != null
                && context.getBroadleafCurrency().getCurrencyCode() != null) {
            return toCurrency(context.getBroadleafCurrency().getCurrencyCode());
        }
        // Currency.getInstance(Locale) throws for a locale without a country, such as a
        // language-only default; USD is used then.
        try {
            return Currency.getInstance(Locale.getDefault());
        } catch (RuntimeException e) {
            return Currency.getInstance("USD");
        }
    }

    private static Currency toCurrency(String currencyCode) {
        // An unknown currency code throws IllegalArgumentException.
        return currencyCode == null ? defaultCurrency() : Currency.getInstance(currencyCode);
    }

    /**
     * A zero amount in the default currency.
     */
    public static Money zero() {
        return new Money(BigDecimal.ZERO);
    }

    /**
     * The amount of the given money, or null for null.
     */
    public static BigDecimal toAmount(Money money) {
        return money == null ? null : money.getAmount();
    }

    /**
     * The currency of the given money, or null for null.
     */
    public static Currency toCurrency(Money money) {
        return money == null ? null : money.getCurrency();
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Money add(Money other) {
        // Only the other amount is used and the result keeps this currency. A null other throws
        // NullPointerException.
        return new Money(amount.add(other.amount), currency);
    }

    public Money add(BigDecimal other) {
        return new Money(amount.add(other), currency);
    }

    public Money subtract(Money other) {
        return new Money(amount.subtract(other.amount), currency);
    }

    public Money subtract(BigDecimal other) {
        return new Money(amount.subtract(other), currency);
    }

    public Money multiply(double factor) {
        return multiply(BigDecimal.valueOf(factor));
    }

    public Money multiply(int factor) {
        return multiply(BigDecimal.valueOf(factor));
    }

    public Money multiply(long factor) {
        return multiply(BigDecimal.valueOf(factor));
    }

    public Money multiply(BigDecimal factor) {
        // Not rounded: the scale is the sum of both scales, so 10.00 times 1.5 gives 15.000.
        return new Money(amount.multiply(factor), currency);
    }

    /**
     * Divides at the scale of the currency (at least that of the amount), rounding HALF_EVEN.
     */
    public Money divide(BigDecimal divisor) {
        // An amount of 10 in USD divided by 3 gives 3.33 at scale 2. A zero divisor throws
        // ArithmeticException.
        return new Money(amount.divide(divisor, Math.max(amount.scale(), getFractionDigits()), RoundingMode.HALF_EVEN), currency);
    }

    public Money divide(BigDecimal divisor, RoundingMode roundingMode) {
        return new Money(amount.divide(divisor, Math.max(amount.scale(), getFractionDigits()), roundingMode), currency);
    }

    public Money divide(double divisor) {
        return divide(BigDecimal.valueOf(divisor));
    }

    public Money divide(int divisor) {
        return divide(BigDecimal.valueOf(divisor));
    }

    /**
     * The given percentage of this amount, unrounded: a rate of 30 on 100 gives 30; the rate is the
     * kind of number {@link #getPercentage} gives, so that base.rate(part.getPercentage(base)) is
     * the part again.
     */
    public Money rate(Double rate) {
        return rate(rate == null ? null : BigDecimal.valueOf(rate));
    }

    public Money rate(BigDecimal rate) {
        if (rate == null) {
            return new Money(BigDecimal.ZERO, currency);
        }
        // Dividing by 100 always terminates, so no scale is needed. An amount of 12.55 at rate 30
        // gives 3.765, finer than cents until round().
        return new Money(amount.multiply(rate).divide(HUNDRED), currency);
    }

    /**
     * This amount as a percentage of the given one, at the given scale: 25 of 200 gives 12.5. A zero
     * base gives 0.
     */
    public Double getPercentage(Money base, int scale, RoundingMode roundingMode) {
        // A null base gives 0 as well.
        if (base == null || base.isZero()) {
            return 0D;
        }
        return amount.multiply(HUNDRED).divide(base.amount, scale, roundingMode).doubleValue();
    }

    /**
     * The absolute difference between this amount and the given one.
     */
    public Money difference(Money other) {
        return new Money(amount.subtract(other.amount).abs(), currency);
    }

    /**
     * This amount divided by the count, at the scale of the currency (at least that of the amount),
     * rounding HALF_EVEN; zero for a missing or zero count.
     */
    public Money average(Integer count) {
        // In KRW, 10 over a count of 4 gives 2, since 2.5 rounds to the even 2; in USD it gives
        // 2.50.
        if (count == null || count == 0) {
            return new Money(BigDecimal.ZERO, currency);
        }
        return divide(BigDecimal.valueOf(count));
    }

    /**
     * The amount cut down (towards zero) to the smallest unit of the currency, e.g. whole won for KRW
     * or cents for USD. Not a property of the JSON form, which would otherwise nest it without end.
     */
    @JsonIgnore
    public Money getTruncatedAmount() {
        // In USD, -1.239 gives -1.23.
        return new Money(amount.setScale(getFractionDigits(), RoundingMode.DOWN), currency);
    }

    /**
     * True when the amount has no fraction below the smallest unit of the currency.
     */
    public boolean validateTruncated() {
        return amount.compareTo(amount.setScale(getFractionDigits(), RoundingMode.DOWN)) == 0;
    }

    /**
     * The amount rounded HALF_EVEN to the smallest unit of the currency.
     */
    public Money round() {
        // In USD, 2.345 gives 2.34 and 2.355 gives 2.36.
        return new Money(amount.setScale(getFractionDigits(), RoundingMode.HALF_EVEN), currency);
    }

    protected int getFractionDigits() {
        // Currency gives -1 for pseudo-currencies such as XXX, and that is taken as 0 digits.
        int digits = currency.getDefaultFractionDigits();
        return digits < 0 ? 0 : digits;
    }

    public Money abs() {
        return new Money(amount.abs(), currency);
    }

    public Money negate() {
        return new Money(amount.negate(), currency);
    }

    public Money min(Money other) {
        // On a tie or a null other, this instance is returned; currencies are not compared.
        return other == null || lessThanOrEqual(other) ? this : other;
    }

    public Money max(Money other) {
        return other == null || greaterThanOrEqual(other) ? this : other;
    }

    public boolean isZero() {
        return amount.signum() == 0;
    }

    public boolean isPositive() {
        return amount.signum() > 0;
    }

    public boolean isNegative() {
        return amount.signum() < 0;
    }

    public boolean greaterThan(Money other) {
        return compareTo(other) > 0;
    }

    public boolean greaterThan(BigDecimal other) {
        return amount.compareTo(other) > 0;
    }

    public boolean greaterThanOrEqual(Money other) {
        return compareTo(other) >= 0;
    }

    public boolean greaterThanOrEqual(BigDecimal other) {
        return amount.compareTo(other) >= 0;
    }

    public boolean lessThan(Money other) {
        return compareTo(other) < 0;
    }

    public boolean lessThan(BigDecimal other) {
        return amount.compareTo(other) < 0;
    }

    public boolean lessThanOrEqual(Money other) {
        return compareTo(other) <= 0;
    }

    public boolean lessThanOrEqual(BigDecimal other) {
        return amount.compareTo(other) <= 0;
    }

    @Override
    public int compareTo(Money other) {
        // Compares amounts only, so it can return 0 for two instances that equals calls unequal
        // because their currencies differ. A null other throws.
        return amount.compareTo(other.amount);
    }

    public int compareTo(BigDecimal other) {
        return amount.compareTo(other);
    }

    public double doubleValue() {
        return amount.doubleValue();
    }

    public int intValue() {
        // Drops the fraction; an amount beyond the int range keeps only its low 32 bits.
        return amount.intValue();
    }

    public long longValue() {
        return amount.longValue();
    }

    @Override
    public Money clone() {
        return new Money(amount, currency);
    }

    /**
     * Equal when the amounts are numerically equal (1.0 equals 1.00) in the same currency.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Money)) {
            return false;
        }
        Money other = (Money) o;
        return amount.compareTo(other.amount) == 0 && currency.equals(other.currency);
    }

    @Override
    public int hashCode() {
        // Trailing zeros are stripped so that 1.0 and 1.00, which equals treats as equal, hash
        // alike.
        return 31 * amount.stripTrailingZeros().hashCode() + currency.hashCode();
    }

    @Override
    public String toString() {
        // Shows no currency, only the BigDecimal text, which can be in exponent form: new
        // Money("1E3") prints 1E+3.
        return amount.toString();
    }
}
