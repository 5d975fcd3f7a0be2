/*
 * Reads fulfillment options through the platform entity manager: by id, all of them, the default
 * option of a fulfillment type, and the fixed charge of one option.
 */
package org.dalnovan.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Service;

/**
 * Reads fulfillment options.
 */
@Service("blFulfillmentOptionService")
public class FulfillmentOptionServiceImpl implements FulfillmentOptionService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public FulfillmentOption readFulfillmentOptionById(Long fulfillmentOptionId) {
        // A null id gives null without a lookup, which getDefaultFulfillmentCharge turns into
        // zero.
        if (fulfillmentOptionId == null) {
            return null;
        }
        return em.find(FulfillmentOptionImpl.class, fulfillmentOptionId);
    }

    @Override
    public List<FulfillmentOption> readAllFulfillmentOptions() {
        TypedQuery<FulfillmentOption> query = em.createQuery(
                "SELECT option FROM org.dalnovan.core.order.domain.FulfillmentOption option ORDER BY option.id", FulfillmentOption.class);
        // Hibernate may cache the result of this query.
        query.setHint("org.hibernate.cacheable", true);
        return query.getResultList();
    }

    @Override
    public FulfillmentOption getDefaultFulfillmentOption(FulfillmentType type) {
        if (type == null) {
            return null;
        }
        TypedQuery<FulfillmentOption> query = em.createQuery(
                "SELECT option FROM org.dalnovan.core.order.domain.FulfillmentOption option"
                        + " WHERE option.fulfillmentType = :type ORDER BY option.id", FulfillmentOption.class);
        // The query compares the type's string code, which is what the column holds.
        query.setParameter("type", type.getType());
        // Ordering by id with a limit of one makes the option with the lowest id the default for
        // its type.
        query.setMaxResults(1);
        List<FulfillmentOption> options = query.getResultList();
        return options.isEmpty() ? null : options.get(0);
    }

    @Override
    public Money getDefaultFulfillmentCharge(Long fulfillmentOptionId) {
        FulfillmentOption option = readFulfillmentOptionById(fulfillmentOptionId);
        // A missing option and an option without a price both give Money.ZERO, so callers never
        // get null.
        if (option == null || option.getPrice() == null) {
            return Money.ZERO;
        }
        return option.getPrice();
    }
}
