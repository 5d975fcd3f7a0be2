/*
 * Pairs a gateway response with a transaction id in two final fields that only the constructor
 * sets. Because the response object itself stays mutable, final only fixes which response is held.
 */
package org.dalnovan.common.payment.dto;

import java.io.Serializable;

/**
 * A gateway response and the id of the transaction it answers.
 */
public class ResponseTransactionPair implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final PaymentResponseDTO responseDTO;

    protected final Long transactionId;

    public ResponseTransactionPair(PaymentResponseDTO responseDTO, Long transactionId) {
        this.responseDTO = responseDTO;
        this.transactionId = transactionId;
    }

    public PaymentResponseDTO getResponseDTO() {
        return responseDTO;
    }

    public Long getTransactionId() {
        return transactionId;
    }
}
