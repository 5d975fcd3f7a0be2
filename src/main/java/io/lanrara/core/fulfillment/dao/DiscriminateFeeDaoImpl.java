/*
 * Looks up the postal code entry of a discriminate fee through a JPA criteria query. The query
 * selects DiscriminatePostalCodeImpl rows whose fee id and postal code both equal the arguments.
 * It reduces the result list to one element with CollectionUtil.getElement.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.fulfillment.domain.DiscriminateFee;
import io.lanrara.core.fulfillment.domain.DiscriminatePostalCode;
import io.lanrara.core.fulfillment.domain.DiscriminatePostalCodeImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmDiscriminateFeeDao")
public class DiscriminateFeeDaoImpl implements DiscriminateFeeDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public DiscriminatePostalCode findDiscriminatePostalCodeByPostalCode(DiscriminateFee discriminateFee, String postalCode) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<DiscriminatePostalCode> criteria = builder.createQuery(DiscriminatePostalCode.class);
        Root<DiscriminatePostalCodeImpl> root = criteria.from(DiscriminatePostalCodeImpl.class);

        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();
        // The fee is matched by its id through the discriminateFee association, so the argument
        // must be non-null or getId() throws a NullPointerException.
        restrictions.add(builder.equal(root.get("discriminateFee").get("id"), discriminateFee.getId()));
        restrictions.add(builder.equal(root.get("postalCode"), postalCode));

        criteria.where(restrictions.toArray(new Predicate[] {}));

        TypedQuery<DiscriminatePostalCode> query = em.createQuery(criteria);
        // Caps the fetched list at ten rows before getElement reduces it.
        query.setMaxResults(10);
        // Lets Hibernate keep this result in its query cache, so repeated lookups for the same fee
        // and code can skip the database.
        query.setHint("org.hibernate.cacheable", true);

        return CollectionUtil.getElement(query.getResultList());
    }

}
