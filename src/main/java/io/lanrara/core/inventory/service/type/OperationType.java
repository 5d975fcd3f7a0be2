package io.lanrara.core.inventory.service.type;

/**
 * This is the sign applied to the quantity. When it is null, as for ADJUST, neither direction
 * applies.
 */
public enum OperationType {
  /**
   * QTY is +
   */
  INCREASE,
  /**
   * QTY is -
   */
  DECREASE
}
