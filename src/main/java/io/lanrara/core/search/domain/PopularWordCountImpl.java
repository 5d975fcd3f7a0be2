/*
 * Stores one hit tally for a popular word in T_POPULAR_WORD_COUNT, made up of the owning word, a
 * date string, a device type and a count, and marks the fields for admin display. Every row must
 * reference a PopularWord through WORD_ID. The count starts at 0 and grows through
 * increaseHittingCount. The device type is kept as text and converted to DeviceType through
 * EnumTypeUtil.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.SupportedFieldType;

/**
 * 검색어 입력 통계
 *
 * 사용자가 입력한 검색어를 일자별로 저장한다.
 * PopularWord 의 Total Hitting 수를 업데이트할 때 통계 자료로 활용한다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_POPULAR_WORD_COUNT")
@Description(name = "검색어 입력 통계", comment = "사용자가 입력한 검색어를 일자별로 저장한다. PopularWord 의 Total Hitting 수를 업데이트할 때 통계 자료로 활용한다.")
public class PopularWordCountImpl implements PopularWordCount {

    /**
     * The id is tied to the IdGenerator setting named PopularWordCount on column COUNT_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PopularWordCount", columnName = "COUNT_ID")
    protected Long id;

    /**
     * With optional = false the word must be set before the row is saved. The cascade covers
     * REFRESH only, so saving or removing a count does not save or remove its word. The field is
     * excluded from admin presentation.
     */
    @ManyToOne(targetEntity = PopularWordImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "WORD_ID")
    @AdminPresentation(excluded = true)
    protected PopularWord popularWord;

    /**
     * 통계 작성 일자. YYYY-MM-DD
     *
     * 날짜 별로 HittingCount 를 합산해 저장한다.
     */
    @Column(name = "SEARCH_DATE")
    @Description(name = "통계 작성 일자", comment = "YYYY-MM-DD. 날짜 별로 HittingCount 를 합산해 저장한다.")
    @AdminPresentation(friendlyName = "PopularWordCountImpl_SearchDate",
            order = 100, gridOrder = 100, prominent = true)
    protected String searchDate;

    /**
     * 검색어가 입력된 기기 유형
     */
    @Column(name = "DEVICE_TYPE")
    @AdminPresentation(friendlyName = "PopularWordCountImpl_DeviceType",
            order = 200, gridOrder = 200, prominent = true,
            group = @AdminPresentationGroup(name = "CheckoutOrderImpl_Checkout_Group"),
            broadleafEnumeration = "io.lanrara.common.util.type.DeviceType", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
    protected String deviceType;

    /**
     * 검색어가 입력된 횟수
     */
    @Column(name = "HITTING_COUNT")
    @AdminPresentation(friendlyName = "PopularWordCountImpl_HittingCount",
            order = 300, gridOrder = 300, prominent = true)
    protected Integer hittingCount = 0;

    @Override
    public DeviceType getDeviceType() {
        // The stored text is converted back to DeviceType on every call.
        return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        // The enum is reduced to its string form because the DEVICE_TYPE column is a String.
        this.deviceType = EnumTypeUtil.getType(deviceType);
    }

    @Override
    public void increaseHittingCount(Integer hittingCount) {
        // The field starts at 0, but setHittingCount(null) can leave it null, so null is treated
        // as 0 before adding.
        if (this.hittingCount == null)
            this.hittingCount = 0;

        // The argument is unboxed, so passing null throws NullPointerException. For example, a
        // stored 5 increased by 3 becomes 8. The sum is plain int addition, so Integer.MAX_VALUE
        // plus 1 wraps to Integer.MIN_VALUE.
        this.hittingCount = this.hittingCount.intValue() + hittingCount.intValue();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public PopularWord getPopularWord() {
        return popularWord;
    }

    @Override
    public String getSearchDate() {
        return searchDate;
    }

    @Override
    public Integer getHittingCount() {
        return hittingCount;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setPopularWord(final PopularWord popularWord) {
        this.popularWord = popularWord;
    }

    @Override
    public void setSearchDate(final String searchDate) {
        this.searchDate = searchDate;
    }

    @Override
    public void setHittingCount(final Integer hittingCount) {
        // Unlike increaseHittingCount, this replaces the count. A null set here is later treated
        // as 0 by increaseHittingCount.
        this.hittingCount = hittingCount;
    }
}
