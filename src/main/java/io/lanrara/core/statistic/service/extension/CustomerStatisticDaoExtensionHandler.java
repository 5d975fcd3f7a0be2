/*
 * Declares the extension contract for sign-in counts grouped by week or by month. Each method
 * takes site ids, a device type and a date range, along with a holder typed for a list of
 * PairValueDTO, and returns an ExtensionResultStatusType.
 */
package io.lanrara.core.statistic.service.extension;

import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;

import java.time.LocalDate;
import java.util.List;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface CustomerStatisticDaoExtensionHandler extends ExtensionHandler {

    public ExtensionResultStatusType getWeeklySigninCount(ExtensionResultHolder<List<PairValueDTO>> resultHolder, List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate);

    public ExtensionResultStatusType getMonthlySigninCount(ExtensionResultHolder<List<PairValueDTO>> resultHolder, List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate);

}
