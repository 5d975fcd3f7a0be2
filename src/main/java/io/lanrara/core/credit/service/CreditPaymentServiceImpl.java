/*
 * Registers an empty Spring service bean that implements the interface above.
 */
package io.lanrara.core.credit.service;

import org.springframework.stereotype.Service;

@Service
public class CreditPaymentServiceImpl implements CreditPaymentService {
}
