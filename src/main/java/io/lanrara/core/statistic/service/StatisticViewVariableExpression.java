/*
 * Exposes order statistic views to templates under the variable name "statistic". Each public
 * method fixes a SummaryViewType, packs its time period, device, payment, range and accumulated
 * arguments into a StatisticRequestDTO, and hands it to getView. getView passes the request to the
 * order statistic service, which returns the view of the first provider accepting it, or null.
 * Range arguments carry a DateTimeFormat pattern of dot-separated year, month and day followed by
 * a 24-hour time with seconds.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.stereotype.Component;

@Component("rcmStatisticViewVariableExpression")
public class StatisticViewVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "rcmOrderStatisticService")
    protected OrderStatisticService orderStatisticService;

    @Override
    public String getName() {
        return "statistic";
    }

    /**
     * Entry point for a prebuilt request; every other public method here funnels through it.
     */
    public StatisticViewDTO getView(StatisticRequestDTO request) {
        return orderStatisticService.getStatisticView(request);
    }

    /**
     * ORDER view with no device or payment filter and accumulated fixed to false.
     */
    public StatisticViewDTO getOrderSummary(String timePeriodType,
                                            @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableAt,
                                            @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableUntil) {
        StatisticRequestDTO dto = constructStatisticRequestDTO(SummaryViewType.ORDER, timePeriodType, null, null, availableAt, availableUntil, null);
        return getView(dto);
    }

    /**
     * Same ORDER view, but with device and payment filters passed through as plain strings and the
     * caller's accumulated flag.
     */
    public StatisticViewDTO getOrderSummary(String timePeriodType,
                                            @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableAt,
                                            @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableUntil,
                                            String deviceType, String paymentType, boolean accumulated) {
        StatisticRequestDTO dto = constructStatisticRequestDTO(SummaryViewType.ORDER, timePeriodType, deviceType, paymentType, availableAt, availableUntil, null, accumulated);
        return getView(dto);
    }

    /**
     * ORDER_DEVICE view filtered by device only; payment stays null and accumulated is false.
     */
    public StatisticViewDTO getOrderDeviceSummary(String timePeriodType, String deviceType,
                                                  @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableAt,
                                                  @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableUntil) {
        StatisticRequestDTO dto = constructStatisticRequestDTO(SummaryViewType.ORDER_DEVICE, timePeriodType, deviceType, null, availableAt, availableUntil, null);
        return getView(dto);
    }

    /**
     * ORDER_PAYMENT view filtered by payment only; device stays null and accumulated is false.
     */
    public StatisticViewDTO getOrderPaymentSummary(String timePeriodType, String paymentType,
                                                   @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableAt,
                                                   @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableUntil) {
        StatisticRequestDTO dto = constructStatisticRequestDTO(SummaryViewType.ORDER_PAYMENT, timePeriodType, null, paymentType, availableAt, availableUntil, null);
        return getView(dto);
    }

    /**
     * POPULAR_ORDER_ITEM view. Unlike the service method of the same name, it takes no record
     * limit, so any limit has to come from the provider that builds the view.
     */
    public StatisticViewDTO getPopularOrderItems(String timePeriodType, @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableAt,
                                                 @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableUntil) {
        StatisticRequestDTO dto = constructStatisticRequestDTO(SummaryViewType.POPULAR_ORDER_ITEM, timePeriodType, null, null, availableAt, availableUntil, null);
        return getView(dto);
    }

    /**
     * FULFILLED_ITEM view where only the range is set; time period, device and payment are all
     * null.
     */
    public StatisticViewDTO getFulfilledItems(@DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableAt,
                                              @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableUntil) {
        StatisticRequestDTO dto = constructStatisticRequestDTO(SummaryViewType.FULFILLED_ITEM, null, null, null, availableAt, availableUntil, null);
        return getView(dto);
    }

    /**
     * Argument order differs from the getOrderSummary overload: the range comes first and the time
     * period after it, so positional callers must follow this order.
     */
    public StatisticViewDTO getFulfilledItems(@DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableAt,
                                              @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss") LocalDateTime availableUntil,
                                              String timePeriodType, String deviceType, String paymentType, boolean accumulated) {
        StatisticRequestDTO dto = constructStatisticRequestDTO(SummaryViewType.FULFILLED_ITEM, timePeriodType, deviceType, paymentType, availableAt, availableUntil, null, accumulated);
        return getView(dto);
    }

    /**
     * Seven-argument form that fixes accumulated to false for the callers that do not pass it.
     */
    private StatisticRequestDTO constructStatisticRequestDTO(SummaryViewType viewType,
                                                             String timePeriodType,
                                                             String deviceType,
                                                             String paymentType,
                                                             LocalDateTime availableAt,
                                                             LocalDateTime availableUntil,
                                                             Long siteMarkerId) {
        return constructStatisticRequestDTO(viewType, timePeriodType, deviceType, paymentType, availableAt, availableUntil, siteMarkerId, false);
    }

    private StatisticRequestDTO constructStatisticRequestDTO(SummaryViewType viewType,
                                                             String timePeriodType,
                                                             String deviceType,
                                                             String paymentType,
                                                             LocalDateTime availableAt,
                                                             LocalDateTime availableUntil,
                                                             Long siteMarkerId, boolean accumulated) {
        // The view type is stored as its getType() value rather than as the enum. Arguments the
        // caller left null are passed on to the request as null.
        return new StatisticRequestDTO()
                .withViewType(viewType.getType())
                .withTimePeriodType(timePeriodType)
                .withPaymentType(paymentType)
                .withDeviceType(deviceType)
                .withPaymentType(paymentType)
                .withAvailableAt(availableAt)
                .withAvailableUntil(availableUntil)
                .withAccumulated(accumulated);
    }

}
