/*
 * Ledger side of a history entry: reservation or fulfillment.
 */
package io.lanrara.core.inventory.service.type;

public enum ManageType {
  RESERVE,
  FULFILL,
}
