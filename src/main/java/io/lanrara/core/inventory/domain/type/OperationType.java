/*
 * Gives the direction of a stock change: increase or decrease.
 */
package io.lanrara.core.inventory.domain.type;

public enum OperationType {
    INCREASE, DECREASE
}
