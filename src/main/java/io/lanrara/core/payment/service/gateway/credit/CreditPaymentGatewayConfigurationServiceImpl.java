package io.lanrara.core.payment.service.gateway.credit;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfiguration;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayReportingService;
import org.dalnovan.common.payment.service.PaymentGatewayRollbackService;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionConfirmationService;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionService;
import org.dalnovan.common.payment.service.PaymentGatewayWebResponseService;
import org.springframework.stereotype.Service;

/**
 * The services and settings of the credit gateway, gathered from their beans, so that a credit
 * payment is found by its gateway type like any other. The credit gateway takes no part in a web
 * page of its own: it has no web response and no confirmation service (null).
 */
@Service("rcmCreditPaymentGatewayConfigurationService")
public class CreditPaymentGatewayConfigurationServiceImpl implements PaymentGatewayConfigurationService {

    @Resource(name = "rcmCreditPaymentGatewayConfiguration")
    protected PaymentGatewayConfiguration configuration;

    @Resource(name = "rcmCreditPaymentGatewayTransactionService")
    protected PaymentGatewayTransactionService transactionService;

    @Resource(name = "rcmCreditPaymentGatewayReportingService")
    protected PaymentGatewayReportingService reportingService;

    @Resource(name = "rcmCreditPaymentGatewayRollbackService")
    protected PaymentGatewayRollbackService rollbackService;

    @Override
    public PaymentGatewayConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public PaymentGatewayTransactionService getTransactionService() {
        return transactionService;
    }

    /**
     * Callers must allow for null here and in getWebResponseService.
     */
    @Override
    public PaymentGatewayTransactionConfirmationService getTransactionConfirmationService() {
        return null;
    }

    @Override
    public PaymentGatewayReportingService getReportingService() {
        return reportingService;
    }

    @Override
    public PaymentGatewayRollbackService getRollbackService() {
        return rollbackService;
    }

    @Override
    public PaymentGatewayWebResponseService getWebResponseService() {
        return null;
    }

    /**
     * Both arguments are ignored, and every call returns a new, empty request DTO.
     */
    @Override
    public PaymentGatewayRequestDTO getPaymentGatewayRequestDTO(String paymentConfigAlias, PaymentType paymentType) {
        return new PaymentGatewayRequestDTO();
    }
}
