package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;

/**
 * 주문 결과 아이템
 */
public class OrderStatItemDTO implements Serializable {
}
