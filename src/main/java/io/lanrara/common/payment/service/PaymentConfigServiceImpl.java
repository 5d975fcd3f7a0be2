/*
 * Serves the payment configurations of sites through PaymentConfigDao. It guards against null
 * types and groups rows by payment type.
 */
package io.lanrara.common.payment.service;

import io.lanrara.common.payment.dao.PaymentConfigDao;
import io.lanrara.common.payment.domain.PaymentConfig;
import io.lanrara.common.payment.service.dto.PaymentConfigDTO;
import io.lanrara.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.springframework.stereotype.Service;

@Service("rcmPaymentConfigService")
public class PaymentConfigServiceImpl implements PaymentConfigService {

    @Resource(name = "rcmPaymentConfigDao")
    protected PaymentConfigDao paymentConfigDao;

    @Override
    public Map<String, List<PaymentConfigDTO>> getSitePaymentConfigs(Long siteId, boolean finalPayment) {
        // The map keeps insertion order, and rows arrive sorted by priority. Each type code is
        // first added at its best-priority row, and each list stays in priority order. For
        // example, rows CARD(1), BANK(2), CARD(3) give {CARD: [1, 3], BANK: [2]}.
        Map<String, List<PaymentConfigDTO>> configs = new LinkedHashMap<>();
        for (PaymentConfig config : paymentConfigDao.readActivePaymentConfigs(siteId)) {
            PaymentType paymentType = config.getPaymentType();
            // Rows with no payment type are skipped, as are types on the other side of the
            // final-payment split.
            if (paymentType == null || paymentType.isFinalPayment() != finalPayment) {
                continue;
            }
            configs.computeIfAbsent(paymentType.getType(), k -> new ArrayList<>()).add(new PaymentConfigDTO(config));
        }
        return configs;
    }

    @Override
    public List<PaymentConfig> getAcceptablePaymentConfig(Long siteId, PaymentType paymentType) {
        // A null type returns a new empty list and runs no query.
        if (paymentType == null) {
            return new ArrayList<>();
        }
        return paymentConfigDao.readActivePaymentConfigs(siteId, paymentType.getType());
    }

    @Override
    public PaymentConfig getPriorPaymentConfig(PaymentGatewayType paymentGatewayType) {
        if (paymentGatewayType == null) {
            return null;
        }
        // Looks across every site, since no site is passed to the DAO.
        return CollectionUtil.getElement(paymentConfigDao.readActivePaymentConfigsByGateway(paymentGatewayType.getType()));
    }
}
