/*
 * Gives a statistic row four string properties naming the year, month, day and hour it counts.
 * Each one is kept through TemplateFields and mapped to its own column by the TemplateColumn on
 * its getter.
 */
package io.lanrara.common.jpa.domain.template;

/**
 * Template of a statistic row that stands for one period: the year, month, day and hour
 * (PERIODIC_YEAR, PERIODIC_MONTH, PERIODIC_DAY, PERIODIC_HOUR) it counts.
 */
public interface Periodic {

    /**
     * The parts are text, not numbers, so their format is whatever the writer stored; the getters
     * return it unchanged.
     */
    @TemplateColumn("PERIODIC_YEAR")
    default String getPeriodicYear() {
        return TemplateFields.get(this, "periodicYear");
    }

    default void setPeriodicYear(String periodicYear) {
        TemplateFields.set(this, "periodicYear", periodicYear);
    }

    @TemplateColumn("PERIODIC_MONTH")
    default String getPeriodicMonth() {
        return TemplateFields.get(this, "periodicMonth");
    }

    default void setPeriodicMonth(String periodicMonth) {
        TemplateFields.set(this, "periodicMonth", periodicMonth);
    }

    @TemplateColumn("PERIODIC_DAY")
    default String getPeriodicDay() {
        return TemplateFields.get(this, "periodicDay");
    }

    default void setPeriodicDay(String periodicDay) {
        TemplateFields.set(this, "periodicDay", periodicDay);
    }

    /**
     * No getter or setter checks that the four parts form a real date or time; each value is
     * stored exactly as given.
     */
    @TemplateColumn("PERIODIC_HOUR")
    default String getPeriodicHour() {
        return TemplateFields.get(this, "periodicHour");
    }

    default void setPeriodicHour(String periodicHour) {
        TemplateFields.set(this, "periodicHour", periodicHour);
    }
}
