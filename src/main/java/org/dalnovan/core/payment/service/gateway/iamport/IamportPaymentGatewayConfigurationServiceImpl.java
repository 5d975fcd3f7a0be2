/*
 * Gathers the Iamport gateway's configuration and its five services, each injected by bean name,
 * and hands them out through the PaymentGatewayConfigurationService getters. The common payment
 * code can reach them this way without knowing the gateway. Every getter returns its injected
 * field unchanged, so each call gives the same bean. The class keeps no state beyond those
 * references.
 */
package org.dalnovan.core.payment.service.gateway.iamport;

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
 * The services and settings of the Iamport gateway, gathered from their beans. A payment with
 * Iamport is started on the gateway's page, so the request made here for an order carries only
 * what the caller sets on it (the amount to pay).
 */
@Service("blIamportPaymentConfigurationService")
public class IamportPaymentGatewayConfigurationServiceImpl implements PaymentGatewayConfigurationService {

    @Resource(name = "blIamportPaymentGatewayConfiguration")
    protected IamportPaymentGatewayConfiguration configuration;

    @Resource(name = "blIamportPaymentGatewayTransactionService")
    protected PaymentGatewayTransactionService transactionService;

    @Resource(name = "blIamportPaymentGatewayTransactionConfirmationService")
    protected PaymentGatewayTransactionConfirmationService transactionConfirmationService;

    @Resource(name = "blIamportPaymentGatewayReportingService")
    protected PaymentGatewayReportingService reportingService;

    @Resource(name = "blIamportPaymentGatewayRollbackService")
    protected PaymentGatewayRollbackService rollbackService;

    @Resource(name = "blIamportPaymentGatewayWebResponseService")
    protected PaymentGatewayWebResponseService webResponseService;

    /**
     * The same configuration bean is returned whatever alias the request path uses; this service
     * does not choose between configurations.
     */
    @Override
    public PaymentGatewayConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public PaymentGatewayTransactionService getTransactionService() {
        return transactionService;
    }

    @Override
    public PaymentGatewayTransactionConfirmationService getTransactionConfirmationService() {
        return transactionConfirmationService;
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
        return webResponseService;
    }

    @Override
    public PaymentGatewayRequestDTO getPaymentGatewayRequestDTO(String paymentConfigAlias, PaymentType paymentType) {
        // Both arguments are ignored: every alias and payment type gets a fresh, empty request
        // DTO, so no call sees values set by another.
        return new PaymentGatewayRequestDTO();
    }
}
