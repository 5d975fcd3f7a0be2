package io.lanrara.core.statistic.dao;

import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.domain.DailySigninSummary;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.site.domain.Site;

/**
 * Interface for access customer statistic.
 */
public interface CustomerStatisticDao {

    /**
     * Get total signed-up count of client.
     *
     * @param siteIds - target site id
     * @return count
     */
    Integer getTotalSignedUpCount(List<Long> siteIds);

    /**
     * Get signedup count of client between startDate and endDate.
     *
     * @param siteIds - target site id
     * @param deviceType - deviceType
     * @param startDate - start date
     * @param endDate - end date
     * @return signed-up count
     */
    Integer getSignedUpCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime startDate, LocalDateTime endDate);

    /**
     * Get signedin count of client between startDate and endDate.
     *
     * @param siteIds - site ids
     * @param deviceType - deviceType
     * @param startDate - start date
     * @param endDate - end date
     * @return signedin count
     */
    Integer getSignedInCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime startDate, LocalDateTime endDate);

    /**
     * Create dailySigninSummary object
     *
     * @param site target site
     * @return dailySigninSummary
     */
    DailySigninSummary create(Site site);

    /**
     * Save dailySigninSummary
     *
     * @param summary - DailySigninSummary
     * @return saved DailySigninSummary
     */
    DailySigninSummary saveDailySigninSummary(DailySigninSummary summary);

    /**
     * Find DailySigninSummary.
     *
     * @param site target site
     * @param deviceType deviceType
     * @param startDate startDate
     * @param endDate endDate
     * @return dailySigninSummary
     */
    DailySigninSummary findDailySigninSummary(Site site, DeviceType deviceType, LocalDateTime startDate, LocalDateTime endDate);

    /**
     * Get signedin count by month.
     *
     * @param siteIds - site id
     * @param deviceType - deviceType
     * @param month - target month
     * @return signin counts
     */
    List<Object[]> getMonthlySigninCount(List<Long> siteIds, DeviceType deviceType, String month);

    /**
     * Get weekly signin count.
     *
     * @param siteIds - site id
     * @param deviceType - deviceType
     * @param date - target date
     * @return signin counts
     */
    List<Object[]> getWeeklySigninCount(List<Long> siteIds, DeviceType deviceType, LocalDate date);

    /**
     * Get signedin count from dailySinginSummaries.
     *
     * @param siteIds - site id
     * @param deviceType - deviceType
     * @param date - target date
     * @return total count
     */
    Integer getDailySinginSummaries(List<Long> siteIds, DeviceType deviceType, LocalDate date);

    /**
     * Get signedup count by day for the given dates.
     *
     * @param siteIds - site ids
     * @param dates - target dates
     * @return signed-up counts
     */
    List<PairValueDTO> getDailySignedUpCount(List<Long> siteIds, List<LocalDate> dates);
}
