/*
 * Exception tied to an OrderTranslateErrorType that can also carry the Order or the
 * OrderSearchForm involved. Every constructor stores the error type, and each context constructor
 * sets just one of the two, so at most one is non-null. Callers must check getOrder and
 * getOrderSearchForm for null.
 */
package io.lanrara.core.order.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.exception.type.OrderTranslateErrorType;

import org.dalnovan.core.order.domain.Order;

public class OrderTranslateException extends ErrorTypeException {

  protected Order order;
  protected OrderSearchForm orderSearchForm;
  protected OrderTranslateErrorType errorType;

  public OrderTranslateException(OrderTranslateErrorType errorType) {
    super(errorType);
    this.errorType = errorType;
  }

  public OrderTranslateException(OrderTranslateErrorType errorType, Order order) {
    super(errorType);
    this.errorType = errorType;
    this.order = order;
  }

  public OrderTranslateException(OrderTranslateErrorType errorType, OrderSearchForm orderSearchForm) {
    super(errorType);
    this.errorType = errorType;
    this.orderSearchForm = orderSearchForm;
  }

  public Order getOrder() {
    return order;
  }

  public OrderSearchForm getOrderSearchForm() {
    return orderSearchForm;
  }

  /**
   * Returns the stored OrderTranslateErrorType itself, so callers need no cast.
   */
  @Override
  public OrderTranslateErrorType getErrorType() {
    return errorType;
  }
}
