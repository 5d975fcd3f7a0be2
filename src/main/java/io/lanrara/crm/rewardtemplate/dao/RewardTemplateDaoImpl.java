/*
 * Spring repository implementing RewardTemplateDao with JPA Criteria queries built through the
 * injected PlatformEntityManager. Each finder collects its Predicates into a list, applies them
 * together as one AND where clause, and marks the query cacheable in the shared Hibernate region
 * rcmRewardTemplateQueryElements. The create methods return unsaved instances that callers fill in
 * and then pass to the save overloads. History and reward result saves never flush, while template
 * saves let the caller choose. The single bulk delete runs a named query and flushes immediately.
 */
package io.lanrara.crm.rewardtemplate.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.dto.SubCollectionStructure;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateAttribute;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateAttributeImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistoryImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResultImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXrefImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRuleXrefImpl;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

@Repository("rcmRewardTemplateDao")
public class RewardTemplateDaoImpl implements RewardTemplateDao {

    /**
     * The entity manager is injected by bean name, and every query and write in this class goes
     * through it.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public String getLatestVersion(Long rewardTemplateId) {
        // The version code covers the template row plus its reward xref and rule xref collections,
        // so the child collections are included along with the template itself.
        String versionCode = em.getVersionCodeWithSubCollection(RewardTemplateImpl.class, rewardTemplateId, new SubCollectionStructure[]{
                new SubCollectionStructure("rewardTemplateRewardXrefs", RewardTemplateRewardXrefImpl.class),
                new SubCollectionStructure("rewardTemplateRuleXrefs", RewardTemplateRuleXrefImpl.class)
        });
        return versionCode;
    }

    @Override
    public List<RewardTemplate> getRegisteredRewardTemplates(RewardTemplateType rewardTemplateType, String alias) {

        CriteriaBuilder builder = this.em.getCriteriaBuilder();
        CriteriaQuery<RewardTemplate> criteria = builder.createQuery(RewardTemplate.class);
        Root<RewardTemplateImpl> root = criteria.from(RewardTemplateImpl.class);
        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();
        // Both filters are optional: a null type or an empty alias skips that restriction, and
        // with neither set every template is returned. The type is compared by its code from
        // getType(), not by the object.
        if (rewardTemplateType != null) {
            restrictions.add(builder.equal(root.get("rewardTemplateType"), rewardTemplateType.getType()));
        }

        if (StringUtils.isNotEmpty(alias)) {
            restrictions.add(builder.equal(root.get("alias"), alias));
        }

        // An empty predicate array leaves the query without any restriction.
        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<RewardTemplate> query = this.em.createQuery(criteria);

        // These hints let Hibernate serve repeated identical queries from the query cache region
        // shared by all queries in this class.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");

        List<RewardTemplate> rewardTemplates = query.getResultList();
        return rewardTemplates;
    }

    @Override
    public RewardTemplate findRewardTemplateById(Long templateId) {
        RewardTemplate rewardTemplate = this.em.find(RewardTemplateImpl.class, templateId);
        return rewardTemplate;
    }

    /**
     * 기존 이력중 customer, rewardTemplate, lastId keyset 기반으로 가져온다.
     *
     * @param pageSize null 이면 개수 제한 없음
     */
    @Override
    public List<RewardTemplateHistory> getRewardTemplateHistories(Customer customer, RewardTemplate rewardTemplate, Integer pageSize, Long lastId) {

        CriteriaBuilder builder = this.em.getCriteriaBuilder();
        CriteriaQuery<RewardTemplateHistory> criteria = builder.createQuery(RewardTemplateHistory.class);
        Root<RewardTemplateHistoryImpl> root = criteria.from(RewardTemplateHistoryImpl.class);
        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();
        // A null customer or template drops that filter, so histories of all customers or all
        // templates are returned.
        if (customer != null) {
            restrictions.add(builder.equal(root.get("customer"), customer));
        }

        if (rewardTemplate != null) {
            restrictions.add(builder.equal(root.get("rewardTemplate"), rewardTemplate));
        }

        // Strictly greater than lastId, combined with ascending id order, gives keyset paging. For
        // example, with ids 5, 7 and 9 and pageSize 2, a null lastId returns 5 and 7, and a second
        // call with lastId 7 returns 9.
        if (lastId != null) {
            restrictions.add(builder.gt(root.get("id").as(Long.class), lastId));
        }

        criteria.where(restrictions.toArray(new Predicate[0]));
        // The keyset condition only pages correctly while results stay sorted by ascending id.
        criteria.orderBy(builder.asc(root.get("id")));
        TypedQuery<RewardTemplateHistory> query = this.em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");

        if (pageSize != null) {
            query.setMaxResults(pageSize);
        }

        List<RewardTemplateHistory> histories = query.getResultList();
        return histories;
    }

    @Override
    public RewardTemplate findRewardTemplateByAlias(String alias) {
        CriteriaBuilder builder = this.em.getCriteriaBuilder();
        CriteriaQuery<RewardTemplate> criteria = builder.createQuery(RewardTemplate.class);
        Root<RewardTemplateImpl> root = criteria.from(RewardTemplateImpl.class);
        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();
        // The alias is always matched exactly. Unlike getRegisteredRewardTemplates, there is no
        // empty-alias bypass here.
        restrictions.add(builder.equal(root.get("alias"), alias));

        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<RewardTemplate> query = this.em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");

        // CollectionUtil.getElement turns the result list into the single returned template.
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public RewardTemplateHistory findRewardTemplateHistory(RewardTemplate rewardTemplate, Customer customer) {
        CriteriaBuilder builder = this.em.getCriteriaBuilder();
        CriteriaQuery<RewardTemplateHistory> criteria = builder.createQuery(RewardTemplateHistory.class);
        Root<RewardTemplateHistoryImpl> root = criteria.from(RewardTemplateHistoryImpl.class);
        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();
        // Template and customer are both mandatory here, unlike the optional filters in
        // getRewardTemplateHistories.
        restrictions.add(builder.equal(root.get("rewardTemplate"), rewardTemplate));
        restrictions.add(builder.equal(root.get("customer"), customer));

        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<RewardTemplateHistory> query = this.em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");

        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public RewardTemplateHistory createRewardTemplateHistory() {
        // The entity manager creates the instance from the interface type; it is not stored until
        // save is called.
        return this.em.create(RewardTemplateHistory.class);
    }

    @Override
    public RewardTemplateRewardResult createRewardTemplateRewardResult() {
        return this.em.create(RewardTemplateRewardResult.class);
    }

    @Override
    public RewardTemplateHistory save(RewardTemplateHistory rewardTemplateHistory) {
        // Saved without flushing, so the write goes out when the persistence context next flushes.
        return this.em.save(rewardTemplateHistory, false);
    }

    @Override
    public RewardTemplate save(RewardTemplate rewardTemplate, boolean flush) {
        return this.em.save(rewardTemplate, flush);
    }

    @Override
    public List<RewardTemplateRewardResult> getRewardTemplateRewardResults(RewardTemplateType rewardTemplateType, Long sourceId, Boolean rewarded) {
        CriteriaBuilder builder = this.em.getCriteriaBuilder();
        CriteriaQuery<RewardTemplateRewardResult> criteria = builder.createQuery(RewardTemplateRewardResult.class);
        Root<RewardTemplateRewardResultImpl> root = criteria.from(RewardTemplateRewardResultImpl.class);
        // Joins reward result to history to template so the template's type can be filtered. These
        // are JPA's default inner joins, so results with no history or template are left out.
        Join rewardTemplateHistory = root.join("rewardTemplateHistory");
        Join rewardTemplate = rewardTemplateHistory.join("rewardTemplate");
        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();
        // rewardTemplateType must not be null, since getType() is called on it.
        restrictions.add(builder.equal(rewardTemplate.get("rewardTemplateType"), rewardTemplateType.getType()));

        // The sourceId parameter is matched against the entity's derivedSourceId attribute.
        restrictions.add(builder.equal(root.get("derivedSourceId"), sourceId));
        restrictions.add(builder.equal(root.get("rewarded"), rewarded));

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<RewardTemplateRewardResult> query = this.em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");

        return query.getResultList();
    }

    @Override
    public RewardTemplateRewardResult save(RewardTemplateRewardResult result) {
        return em.save(result, false);
    }

    @Override
    public Integer getCountRewardTemplateHistories(Long customerId, Long rewardTemplateId, LocalDateTime previousPeriodStartedAt) {
        CriteriaBuilder builder = this.em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<RewardTemplateHistoryImpl> root = criteria.from(RewardTemplateHistoryImpl.class);
        // The query selects a count of history ids instead of entities.
        criteria.select(builder.count(root.get("id")));

        List<Predicate> restrictions = new ArrayList<>();
        // customerId is always applied, while the other two filters are optional.
        restrictions.add(builder.equal(root.get("customer").get("id"), customerId));

        if (rewardTemplateId != null) {
            restrictions.add(builder.equal(root.get("rewardTemplate").get("id"), rewardTemplateId));
        }

        if (previousPeriodStartedAt != null) {
            // greaterThan keeps only histories created strictly after the period start, read from
            // the embedded created.createdAt value.
            restrictions.add(builder.greaterThan(root.get("created").get("createdAt"), previousPeriodStartedAt));
        }

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<Long> query = this.em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");

        Long count = query.getSingleResult();
        // A null count becomes 0, and the Long is narrowed to int for the Integer return type.
        return count == null ? 0 : count.intValue();
    }

    /**
     * RCM_REMOVE_SUSPENDED_REWARD_RESULTS
     * <p>
     * 진행중이던 할당 큐는 정지된 상태로 간주하고, 해당 큐에서 발생한 보상 결과는 삭제한다.
     */
    @Override
    public void removeSuspendedRewardResults(RewardTemplateType rewardTemplateType, Long derivedSourceId) {
        // The named query is looked up by name and bound with the template type code and the
        // derived source id.
        Query query = this.em.createNamedQuery("RCM_REMOVE_SUSPENDED_REWARD_RESULTS");
        query.setParameter("REWARD_TEMPLATE_TYPE", rewardTemplateType.getType());
        query.setParameter("DERIVED_SOURCE_ID", derivedSourceId);
        query.executeUpdate();
        // Flushes right after the bulk statement so the persistence context's pending changes are
        // written in the same call.
        this.em.flush();
    }

    @Override
    public List<Long> getMappedRewardsOnRewardTemplate(Long rewardTemplateId) {
        CriteriaBuilder builder = this.em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<RewardTemplateRewardXrefImpl> root = criteria.from(RewardTemplateRewardXrefImpl.class);

        // Projects only the reward id of each xref row mapped to the template, with no distinct,
        // so a reward mapped twice appears twice.
        criteria.select(root.get("reward").get("id"));

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("rewardTemplate").get("id"), rewardTemplateId));

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<Long> query = this.em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");
        List<Long> rewardIds = query.getResultList();
        return rewardIds;
    }

    @Override
    public List<RewardTemplateAttribute> getRewardTemplateAttributes(RewardTemplate rewardTemplate) {
        CriteriaBuilder builder = this.em.getCriteriaBuilder();

        CriteriaQuery<RewardTemplateAttribute> criteria = builder.createQuery(RewardTemplateAttribute.class);
        Root<RewardTemplateAttributeImpl> root = criteria.from(RewardTemplateAttributeImpl.class);

        List<Predicate> predicates = new ArrayList<Predicate>();
        // Filters by the template's id, so rewardTemplate must be non-null.
        predicates.add(builder.equal(root.get("rewardTemplate").get("id"), rewardTemplate.getId()));
        criteria.select(root).where(predicates.toArray(new Predicate[]{}));

        TypedQuery<RewardTemplateAttribute> query = this.em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");

        return query.getResultList();
    }
}
