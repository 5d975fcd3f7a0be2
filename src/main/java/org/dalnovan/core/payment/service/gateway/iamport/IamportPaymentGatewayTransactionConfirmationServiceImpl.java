/*
 * Registers shipment details for Iamport escrow payments with the Iamport REST API.
 * confirmEscrowTransaction accepts only an IamportEscrowRequestDTO. It builds the escrow logistics
 * payload from the request's carrier code, invoice number, send time, and sender and receiver
 * addresses. It posts the payload using a client created from the configured API key and secret,
 * and wraps the outcome in an IamportEscrowResponseDTO. Any exception inside the call is recorded
 * in the response as an unsuccessful result with its message rather than thrown.
 */
package org.dalnovan.core.payment.service.gateway.iamport;

import com.siot.IamportRestClient.IamportClient;
import com.siot.IamportRestClient.exception.IamportResponseException;
import com.siot.IamportRestClient.request.escrow.EscrowLogisData;
import com.siot.IamportRestClient.request.escrow.EscrowLogisInvoiceData;
import com.siot.IamportRestClient.request.escrow.EscrowLogisPersonData;
import com.siot.IamportRestClient.response.IamportResponse;
import com.siot.IamportRestClient.response.escrow.EscrowLogisInvoice;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.dto.AppendStringSource;

import java.io.IOException;

import javax.annotation.Resource;

import org.dalnovan.common.payment.dto.AddressDTO;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionConfirmationService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.core.payment.service.gateway.iamport.dto.IamportEscrowRequestDTO;
import org.dalnovan.core.payment.service.gateway.iamport.dto.IamportEscrowResponseDTO;
import org.springframework.stereotype.Service;

@Service("blIamportPaymentGatewayTransactionConfirmationService")
public class IamportPaymentGatewayTransactionConfirmationServiceImpl implements PaymentGatewayTransactionConfirmationService {

    /**
     * Read on every escrow call for the API key and secret.
     */
    @Resource(name = "blIamportPaymentGatewayConfiguration")
    protected IamportPaymentGatewayConfiguration configuration;

    @Override
    public PaymentResponseDTO confirmTransaction(PaymentRequestDTO dto) throws PaymentException {
        return null;
    }

    @Override
    public PaymentResponseDTO confirmEscrowTransaction(PaymentRequestDTO paymentRequestDTO) {
        // Any other request type, including a plain PaymentRequestDTO, gets null instead of a
        // response.
        if (paymentRequestDTO instanceof IamportEscrowRequestDTO) {
            IamportEscrowRequestDTO requestDTO = (IamportEscrowRequestDTO) paymentRequestDTO;
            IamportEscrowResponseDTO escrowResponse = new IamportEscrowResponseDTO(requestDTO);
            // A new client is built for each call from the current key and secret.
            IamportClient client = new IamportClient(configuration.getApiKey(), configuration.getApiSecret());

            try {
                // The request's reference number is passed as the first argument of
                // postEscrowLogis, alongside the payload built below.
                IamportResponse<EscrowLogisInvoice> response = client.postEscrowLogis(requestDTO.getReferenceNumber(), generateEscrowLogisData(requestDTO));
                // Success means the API returned code 0; any other code marks the response
                // unsuccessful but still copies the message. If getResponse() is null, toString
                // throws, and the generic catch below resets success to false.
                escrowResponse.setSuccessful(response.getCode() == 0);
                escrowResponse.setMesssage(response.getMessage());
                escrowResponse.setRawResponse(response.getResponse().toString());
            } catch (IamportResponseException | IOException e) {
                e.printStackTrace();
                escrowResponse.setSuccessful(false);
                escrowResponse.setMesssage(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                escrowResponse.setSuccessful(false);
                escrowResponse.setMesssage(e.getMessage());
            }

            return escrowResponse;
        }

        return null;
    }

    protected EscrowLogisData generateEscrowLogisData(IamportEscrowRequestDTO escrowRequestDTO) {
        // The send time is converted with LocalDateTimeUtil.getDate and placed in the invoice data
        // alongside the carrier code and invoice number.
        EscrowLogisInvoiceData logis = new EscrowLogisInvoiceData(escrowRequestDTO.getLogisCode(),
                escrowRequestDTO.getInvoice(),
                LocalDateTimeUtil.getDate(escrowRequestDTO.getSentAt()));

        // The sender comes from getSendTo and the receiver from getShipTo, and both are converted
        // the same way.
        AddressDTO senderAddress = escrowRequestDTO.getSendTo();
        EscrowLogisPersonData sender = generateEscrowLogisPersonData(senderAddress);

        AddressDTO receiverAddress = escrowRequestDTO.getShipTo();
        EscrowLogisPersonData receiver = generateEscrowLogisPersonData(receiverAddress);

        EscrowLogisData escrowLogisData = new EscrowLogisData(logis, sender, receiver);
        return escrowLogisData;
    }

    protected EscrowLogisPersonData generateEscrowLogisPersonData(AddressDTO addressDTO) {
        String fullAddress = new AppendStringSource.TrimAndAppend(addressDTO.getAddressLine1(), false, addressDTO.getAddressLine2())
                .splitCode(" ")
                .toString();
        EscrowLogisPersonData escrowLogisPersonData = new EscrowLogisPersonData(addressDTO.getAddressFullName(), addressDTO.getAddressPhone1(), fullAddress, addressDTO.getAddressPostalCode());
        return escrowLogisPersonData;
    }

}
