/*
 * Adds order linkage to an inquiry: an order id, an order number and the order item ids. The item
 * ids are packed into one pipe-separated string, and the default methods convert it to and from a
 * list of Long.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.util.NumberUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public interface OrderInquiry extends Inquiry {

    String ORDER_ITEM_SPLIT_CODE = "|";

    Long getOrderId();

    void setOrderId(Long orderId);

    String getOrderNumber();

    void setOrderNumber(String orderNumber);

    String getOrderItemIds();

    void setOrderItemIds(String orderItemIds);

    /**
     * Returns null, not an empty list, when the string is blank. StringUtils.split drops empty
     * tokens, and tokens that NumberUtil.isNumeric rejects are skipped, so "12||34" gives [12,
     * 34].
     */
    default List<Long> getOrderItemIdList() {

        if (StringUtils.isBlank(getOrderItemIds())) {
            return null;
        }

        return Arrays.stream(StringUtils.split(getOrderItemIds(), ORDER_ITEM_SPLIT_CODE))
                .filter(NumberUtil::isNumeric)
                .map(Long::valueOf)
                .collect(Collectors.toList());
    }

    /**
     * Stores null for a null or empty list; otherwise [12, 34] becomes "12|34".
     */
    default void setOrderItemIdList(List<Long> orderItemIdList) {

        if (CollectionUtils.isEmpty(orderItemIdList)) {

            setOrderItemIds(null);
        } else {

            String ids = orderItemIdList.stream()
                    .map(String::valueOf)
                    .collect(Collectors.joining(ORDER_ITEM_SPLIT_CODE));
            setOrderItemIds(ids);
        }
    }
}
