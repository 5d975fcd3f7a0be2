/*
 * Carries one trigger for reward templates: the template type, the customer, a subject entity, an
 * optional alias, cause metadata and a map of named mvel parameters. Static factories build one
 * event per trigger kind and fill in the parameters and cause fields. raise looks up the cached
 * templates registered for the event's type and alias in RewardTemplateEventHolder. Only when that
 * list is non-empty does raise hand the event to the process service bean, which is fetched from
 * the application context on first use and then kept. A RewardTemplateException from that lookup
 * or from processing is logged inside raise instead of being rethrown.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.dto.ReviewApproveDTO;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateErrorType;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateException;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

public class RewardTemplateEvent<T extends Serializable>  implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(RewardTemplateEvent.class);

    /**
     * Filled on the first call to getRewardTemplateProcessService and reused on later calls.
     */
    private RewardTemplateProcessService rewardTemplateProcessService;

    protected RewardTemplateType rewardTemplateType;
    protected Customer customer;
    protected T entity;
    protected String alias;
    /**
     * Keyed by attribute name; the constructor always stores the customer under "customer".
     */
    protected Map<String, Object> mvelParameters;
    protected String causeEntity;
    protected String causeEntityId;

    /**
     * The entity is added under attributeName unless that name is "customer", so customer-subject
     * events keep a single customer entry. StringUtils.equals is null-safe, so a null
     * attributeName stores the entity under a null key in the HashMap.
     */
    private RewardTemplateEvent(RewardTemplateType rewardTemplateType, Customer customer, String attributeName, T entity) {
        this.rewardTemplateType = rewardTemplateType;
        this.entity = entity;
        this.customer = customer;
        this.mvelParameters = new HashMap<>();
        addMvelParameter("customer", customer);
        if(!StringUtils.equals(attributeName, "customer")){
            addMvelParameter(attributeName, entity);
        }
    }

    /**
     * Replaces the customer's rank set with a new set holding only this rank's id as a string; for
     * example, rank id 7 yields {"7"}. This changes the passed Customer before the event is built.
     * The rank's class name and id become the cause fields.
     */
    public static RewardTemplateEvent<Customer> customerRankChanged(Customer customer, CustomerRank customerRank){
        Set<String> customerRanks = new HashSet<>();
        customerRanks.add(customerRank.getId().toString());
        customer.setCustomerRanks(customerRanks);

        RewardTemplateEvent event = new RewardTemplateEvent<>(RewardTemplateType.CUSTOMER_RANK, customer, "customer", customer)
                .withCauseEntity(CustomerRank.class.getName())
                .withCauseEntityId(customerRank.getId().toString());
        return event;
    }

    /**
     * Sets no alias and no cause fields, so all three stay null.
     */
    public static RewardTemplateEvent<Customer> orderConfirmed(Customer customer){
        RewardTemplateEvent event = new RewardTemplateEvent<>(RewardTemplateType.ORDER_CONFIRMED, customer, "customer", customer);
        return event;
    }

    /**
     * Stores the DTO under "review" and uses the Review class name and review id as the cause. The
     * review id must be non-null, because toString is called on it.
     */
    public static RewardTemplateEvent<ReviewApproveDTO> reviewApproved(Customer customer, ReviewApproveDTO reviewApproveDTO){
        RewardTemplateEvent event = new RewardTemplateEvent<>(RewardTemplateType.REVIEW_SUBMITTED, customer, "review", reviewApproveDTO)
                .withCauseEntity(Review.class.getName())
                .withCauseEntityId(reviewApproveDTO.getReviewId().toString());
        return event;
    }


    /**
     * The only factory that sets an alias, and raise passes that alias into the cache lookup key
     * together with CUSTOM.
     */
    public static RewardTemplateEvent<Serializable> customEvent(String alias, String attributeName, Customer customer, Serializable entity){
        RewardTemplateEvent event = new RewardTemplateEvent<>(RewardTemplateType.CUSTOM, customer, attributeName, entity).withAlias(alias);
        return event;
    }

    /**
     * Events from the other factories look up templates with a null alias. Exceptions other than
     * RewardTemplateException propagate to the caller.
     */
    public void raise(){
        List<RewardTemplateDTO> cachedRewardTemplateRegisterType =
                RewardTemplateEventHolder.getCachedRewardTemplateRegisterType(rewardTemplateType, alias);
        if(CollectionUtils.isNotEmpty(cachedRewardTemplateRegisterType)){
            try {
                getRewardTemplateProcessService().processReward(this);
            } catch (RewardTemplateException e) {
                log.warn(ExceptionUtil.printException(e));
            }
        }
    }


    /**
     * Replaces only the customer field; the "customer" entry already placed in mvelParameters
     * keeps the earlier customer.
     */
    public RewardTemplateEvent<T> withCustomer(Customer customer){
        this.customer = customer;
        return this;
    }

    /**
     * Putting an existing name replaces its previous value.
     */
    public RewardTemplateEvent addMvelParameter(String attributeName, Object param){
        this.mvelParameters.put(attributeName, param);
        return this;
    }

    protected RewardTemplateEvent<T> withAlias(String alias){
        this.alias = alias;
        return this;
    }

    protected RewardTemplateEvent<T> withCauseEntity(String causeEntity){
        this.causeEntity = causeEntity;
        return this;
    }

    /**
     * Sets causeEntityId, although the parameter is named causeEntity.
     */
    protected RewardTemplateEvent<T> withCauseEntityId(String causeEntity){
        this.causeEntityId = causeEntity;
        return this;
    }

    /**
     * Looks the bean up by name once and caches it. A missing bean definition is turned into a
     * RewardTemplateException with the NO_REWARD_TEMPLATE_PROCESS_SERVICE error type.
     */
    protected RewardTemplateProcessService getRewardTemplateProcessService() throws RewardTemplateException {
        if(rewardTemplateProcessService != null){
            return rewardTemplateProcessService;
        }
        try {
            this.rewardTemplateProcessService = (RewardTemplateProcessService) ApplicationContextHolder.getApplicationContext().getBean("rcmRewardTemplateProcessService");
            return this.rewardTemplateProcessService;
        }
        catch (NoSuchBeanDefinitionException e){
            throw new RewardTemplateException(RewardTemplateErrorType.NO_REWARD_TEMPLATE_PROCESS_SERVICE, this);
        }
    }

    public RewardTemplateType getRewardTemplateType() {
        return rewardTemplateType;
    }

    public Customer getCustomer() {
        return customer;
    }

    public T getEntity() {
        return entity;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Returns the live map, so a caller's changes alter this event's parameters.
     */
    public Map<String, Object> getMvelParameters() {
        return mvelParameters;
    }

    public String getCauseEntity() {
        return causeEntity;
    }

    public String getCauseEntityId() {
        return causeEntityId;
    }

}
