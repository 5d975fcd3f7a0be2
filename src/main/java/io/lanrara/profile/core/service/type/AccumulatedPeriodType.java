package io.lanrara.profile.core.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import java.time.LocalDateTime;

/**
 * A rolling period that a customer's order totals are added up over, counted back from the time
 * of the count (for example the last three months).
 */
public class AccumulatedPeriodType extends EnumType<AccumulatedPeriodType> {

    /**
     * Order runs 100 to 400 in steps of 100 while months go 1, 3, 6 and 12. The months value, not
     * the order, sets the length.
     */
    public static final AccumulatedPeriodType MONTH_1 = new AccumulatedPeriodType(100, "MONTH_1", "1 month", "최근 1개월", "global.type.accumulated.period.type.month.1", 1);
    public static final AccumulatedPeriodType MONTH_3 = new AccumulatedPeriodType(200, "MONTH_3", "3 months", "최근 3개월", "global.type.accumulated.period.type.month.3", 3);
    public static final AccumulatedPeriodType MONTH_6 = new AccumulatedPeriodType(300, "MONTH_6", "6 months", "최근 6개월", "global.type.accumulated.period.type.month.6", 6);
    public static final AccumulatedPeriodType MONTH_12 = new AccumulatedPeriodType(400, "MONTH_12", "12 months", "최근 12개월", "global.type.accumulated.period.type.month.12", 12);

    /**
     * Length of the period in months.
     */
    protected int months;

    public AccumulatedPeriodType(int order, String type, String friendlyType, String description, String messageKey, int months) {
        super(order, type, friendlyType, description, messageKey);
        this.months = months;
    }

    /**
     * The period ending at the given time and starting the period's length of months before it.
     */
    public SimplePeriodDTO getRestrictDate(LocalDateTime compareDate) {
        // compareDate must not be null. minusMonths clamps to the month's last valid day, so from
        // the 31st, one month back into a 30-day month gives the 30th. The start is the month
        // length before compareDate, and compareDate itself is the end.
        return new SimplePeriodDTO(compareDate.minusMonths(months), compareDate);
    }

    public int getMonths() {
        return months;
    }
}
