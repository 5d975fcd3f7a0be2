/*
 * Declares customer statistics: a rank calculation for a customer as of a date-time, plus sign-in
 * and sign-up counts filtered by site ids and often by device type and a date or date-time range.
 * Results are either single Integer totals or lists of PairValueDTO.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.service.type.SigninCountType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public interface CustomerStatisticService {

    void calculateCustomerRank(Long customerId, LocalDateTime date);

    List<PairValueDTO> getSigninCount(SigninCountType searchType, List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate);
    /**
     * Takes only site ids, with no device type or date filter, unlike the other counters.
     */
    Integer getTotalSignedUpCount(List<Long> siteIds);
    Integer getSignedUpCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime startDateTime, LocalDateTime endDateTime);
    Integer getSignedInCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime startDateTime, LocalDateTime endDateTime);

    /**
     * Takes an explicit list of dates instead of a start and end date.
     */
    List<PairValueDTO> getDailySignedUpCount(List<Long> siteIds, List<LocalDate> dates);
    List<PairValueDTO> getSignupCount(SigninCountType searchType, List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate);
}
