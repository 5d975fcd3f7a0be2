/*
 * Composite primary key for the hourly lock, made of four strings for year, month, day and hour.
 * equals and hashCode are written by hand over exactly those four values and handle nulls, so keys
 * compare by content, as JPA needs for identity lookups. Embedded ids must also be Serializable.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.VisibilityEnum;

@Getter @Setter @ToString
@Embeddable
public class OrderSummaryLockPK implements Serializable {

    /**
     * Lengths 4, 2, 2 and 2 fit zero-padded yyyy, MM, dd and HH text. Values are compared as text,
     * so "7" and "07" are different keys even though both parse to the same hour.
     */
    @Column(name = "PERIODIC_YEAR", length = 4)
    @Description(name = "기간 정보 - 년도", comment = "레코드가 생성된 시각의 yyyy 값")
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String periodicYear;
    @Column(name = "PERIODIC_MONTH", length = 2)
    @Description(name = "기간 정보 - 월", comment = "레코드가 생성된 시각의 mm 값")
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String periodicMonth;
    @Column(name = "PERIODIC_DAY", length = 2)
    @Description(name = "기간 정보 - 일", comment = "레코드가 생성된 시각의 dd 값")
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String periodicDay;
    /**
     * The index annotation sits on the hour field but names all four period columns, in order from
     * year to hour.
     */
    @Column(name = "PERIODIC_HOUR", length = 2)
    @Description(name = "기간 정보 - 시간대", comment = "레코드가 생성된 시각의 HH 값")
    @IndexField(columnNames = {"PERIODIC_YEAR", "PERIODIC_MONTH", "PERIODIC_DAY", "PERIODIC_HOUR"})
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String periodicHour;


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Using instanceof instead of a class check lets a subclass instance equal a plain key
        // that has the same four values.
        if (!(o instanceof OrderSummaryLockPK))
            return false;

        OrderSummaryLockPK other = (OrderSummaryLockPK) o;
        return Objects.equals(getPeriodicYear(), other.getPeriodicYear())
                && Objects.equals(getPeriodicMonth(), other.getPeriodicMonth())
                && Objects.equals(getPeriodicDay(), other.getPeriodicDay())
                && Objects.equals(getPeriodicHour(), other.getPeriodicHour());
    }

    @Override
    public int hashCode() {
        // Each null part contributes 0, which matches Objects.equals treating two nulls as equal,
        // so equal keys always hash the same.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getPeriodicYear() == null) ? 0 : getPeriodicYear().hashCode());
        result = prime * result + ((getPeriodicMonth() == null) ? 0 : getPeriodicMonth().hashCode());
        result = prime * result + ((getPeriodicDay() == null) ? 0 : getPeriodicDay().hashCode());
        result = prime * result + ((getPeriodicHour() == null) ? 0 : getPeriodicHour().hashCode());
        return result;
    }

    /**
     * These accessors sit alongside Lombok's annotations, and Lombok does not generate a getter or
     * setter when a method with that name already exists.
     */
    public String getPeriodicYear() {
        return this.periodicYear;
    }

    public String getPeriodicMonth() {
        return this.periodicMonth;
    }

    public String getPeriodicDay() {
        return this.periodicDay;
    }

    public String getPeriodicHour() {
        return this.periodicHour;
    }

    public void setPeriodicYear(final String periodicYear) {
        this.periodicYear = periodicYear;
    }

    public void setPeriodicMonth(final String periodicMonth) {
        this.periodicMonth = periodicMonth;
    }

    public void setPeriodicDay(final String periodicDay) {
        this.periodicDay = periodicDay;
    }

    public void setPeriodicHour(final String periodicHour) {
        this.periodicHour = periodicHour;
    }
}
