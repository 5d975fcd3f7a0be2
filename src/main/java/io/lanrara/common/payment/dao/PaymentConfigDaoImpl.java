/*
 * Reads active payment configurations with one JPA criteria query whose filters depend on which
 * arguments are non-null. Each public method forwards to read and passes null for the arguments it
 * does not use. A null site id therefore means rows of every site, not rows without a site.
 * Results come sorted by priority and then by id.
 */
package io.lanrara.common.payment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.payment.domain.PaymentConfig;
import io.lanrara.common.payment.domain.PaymentConfigImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmPaymentConfigDao")
public class PaymentConfigDaoImpl implements PaymentConfigDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public List<PaymentConfig> readActivePaymentConfigs(Long siteId) {
        return read(siteId, null, null);
    }

    @Override
    public List<PaymentConfig> readActivePaymentConfigs(Long siteId, String paymentType) {
        return read(siteId, paymentType, null);
    }

    @Override
    public List<PaymentConfig> readActivePaymentConfigsByGateway(String paymentGatewayType) {
        return read(null, null, paymentGatewayType);
    }

    /**
     * Attribute names are given as strings and must match the fields of PaymentConfigImpl. The
     * payment and gateway types are compared as their stored string codes.
     */
    protected List<PaymentConfig> read(Long siteId, String paymentType, String paymentGatewayType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<PaymentConfig> criteria = builder.createQuery(PaymentConfig.class);
        Root<PaymentConfigImpl> root = criteria.from(PaymentConfigImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.isTrue(root.get("active")));
        if (siteId != null) {
            predicates.add(builder.equal(root.get("siteId"), siteId));
        }
        if (paymentType != null) {
            predicates.add(builder.equal(root.get("paymentType"), paymentType));
        }
        if (paymentGatewayType != null) {
            predicates.add(builder.equal(root.get("paymentGatewayType"), paymentGatewayType));
        }
        // The where clause joins all the predicates with AND, and the active check is always among
        // them.
        criteria.where(predicates.toArray(new Predicate[0]));
        // The id tie-breaker keeps the order stable among rows of equal priority.
        criteria.orderBy(builder.asc(root.get("priority")), builder.asc(root.get("id")));
        return em.createQuery(criteria).getResultList();
    }
}
