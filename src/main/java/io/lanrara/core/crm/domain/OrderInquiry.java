/*
 * Represents an inquiry tied to an order. Its item ids are kept as one pipe-separated string, and
 * default methods convert that string to and from a list of Long ids, so implementations only
 * store the raw string.
 */
package io.lanrara.core.crm.domain;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 1:1 문의
 */
public interface OrderInquiry extends Inquiry {
    String ORDER_ITEM_SPLIT_CODE = "|";

    Long getOrderId();

    String getOrderNumber();

    String getOrderItemIds();

    void setOrderId(Long orderId);

    void setOrderNumber(String orderNumber);

    void setOrderItemIds(String orderItemIds);

    /**
     * Splitting drops empty tokens and non-numeric ones, so "12|x|34||5" gives [12, 34, 5]. A
     * blank string gives null, not an empty list, and a digit run too large for a long throws
     * NumberFormatException.
     */
    default List<Long> getOrderItemIdList() {
        if (StringUtils.isBlank(getOrderItemIds())) return null;
        return Arrays.stream(StringUtils.split(getOrderItemIds(), ORDER_ITEM_SPLIT_CODE))
                .filter(StringUtils::isNumeric)
                .map(Long::valueOf)
                .collect(Collectors.toList());
    }

    default void setOrderItemIdList(List<Long> orderItemIdList) {
        // A null or empty list stores null, and [12, 34] stores "12|34".
        if (CollectionUtils.isEmpty(orderItemIdList)) {
            setOrderItemIds(null);
        } else {
            String ids = orderItemIdList.stream().map(String::valueOf).collect(Collectors.joining(ORDER_ITEM_SPLIT_CODE));
            setOrderItemIds(ids);
        }
    }
}
