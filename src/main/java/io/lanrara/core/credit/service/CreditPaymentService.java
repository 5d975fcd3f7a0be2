/*
 * Declares an empty service interface that has no operations yet.
 */
package io.lanrara.core.credit.service;

public interface CreditPaymentService {
}
