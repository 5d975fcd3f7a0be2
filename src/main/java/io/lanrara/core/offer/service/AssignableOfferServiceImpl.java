/*
 * Turns assignable offers into customer offers and lists the offers a customer may download for a
 * given product or category. Each assignment path (by code, by id or by an explicit offer) fills
 * missing values from the offer and checks eligibility with isAssignableOffer. It then delegates
 * to customerOfferService and wraps any CustomerOfferException in an AssignableOfferException. The
 * download listing builds a per-customer context of automatic offers plus rule-based offers split
 * into product and category groups. That context is kept in a local JCache keyed by customer and
 * site, and each call checks the candidates' MVEL match rules against the loaded product or
 * category. Mapping maintenance hands the previous mappings of a type to removal, then saves the
 * new ones in flushed batches.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.common.config.service.SystemPropertyManageService;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.core.offer.dao.AssignableOfferDao;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferCategoryMapping;
import io.lanrara.core.offer.domain.AssignableOfferMapping;
import io.lanrara.core.offer.domain.AssignableOfferProductMapping;
import io.lanrara.core.offer.domain.AssignableOfferRuleXref;
import io.lanrara.core.offer.domain.dto.AssignableOfferDTO;
import io.lanrara.core.offer.service.dto.AssignableOfferContext;
import io.lanrara.core.offer.service.exception.AssignableOfferException;
import io.lanrara.core.offer.service.exception.CustomerOfferException;
import io.lanrara.core.offer.service.type.AssignableOfferDownloadType;
import io.lanrara.core.offer.service.type.AssignableOfferErrorType;
import io.lanrara.core.offer.service.type.AssignableOfferMappingType;

import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.cache.Cache;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Serves both as the offer service and as the cache service for per-customer
 * AssignableOfferContext values, with String keys built by getCacheKey.
 */
@Service("rcmAssignableOfferService")
public class AssignableOfferServiceImpl implements AssignableOfferService, ContextualCacheService<Long, AssignableOfferContext> {

    private static final Logger log = LoggerFactory.getLogger(AssignableOfferServiceImpl.class);

    private static final String ASSIGNABLE_OFFER_VERSION_KEY = "platform.config.core.assignable.offer.version.key";

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmAssignableOfferDao")
    protected AssignableOfferDao dao;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    @Resource(name = "rcmSystemPropertyManageService")
    protected SystemPropertyManageService systemPropertyManageService;

    @Override
    public AssignableOffer findAssignableOfferByCode(String code) {
        return dao.findAssignableOfferByCode(code);
    }

    @Override
    public CustomerOffer assignOfferToCustomer(Customer customer, AssignableOffer assignableOffer, String aliasGroup, String marketingMessage, LocalDateTime availableAt, LocalDateTime availableUntil) throws AssignableOfferException {
        // A null or inactive customer is rejected here, before any defaulting or eligibility
        // check.
        if (customer == null || !customer.isActiveUser()) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_CUSTOMER);
        }

        // StringUtils.defaultString falls back only on null, so an empty alias or message passed
        // in stays empty and does not take the offer's value.
        aliasGroup = StringUtils.defaultString(aliasGroup, assignableOffer.getOffer().getAlias());
        marketingMessage = StringUtils.defaultString(marketingMessage, assignableOffer.getOffer().getMarketingMessage());
        // Only null dates fall back to the offer's on-assign start and end dates; given dates are
        // passed through unchanged.
        if (availableAt == null) availableAt = assignableOffer.getStartDateOnAssign();
        if (availableUntil == null) availableUntil = assignableOffer.getEndDateOnAssign();

        return processAssignOfferToCustomer(customer, assignableOffer, aliasGroup, marketingMessage, availableAt, availableUntil);
    }

    @Override
    public CustomerOffer assignOfferToCustomer(Customer customer, String code) throws AssignableOfferException{
        // Null, empty and whitespace-only codes are rejected without a DAO lookup, with the same
        // error type as an unknown code.
        if(StringUtils.isBlank(code)) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }

        AssignableOffer assignableOffer = findAssignableOfferByCode(code);

        if (assignableOffer == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }

        // Alias and message come from the same offer the five-argument overload would fall back
        // to, so the defaulting there only changes the dates, and only when getAvailableAt or
        // getAvailableUntil is null.
        Offer offer = assignableOffer.getOffer();
        return assignOfferToCustomer(customer, assignableOffer, offer.getAlias(), offer.getMarketingMessage(), assignableOffer.getAvailableAt(), assignableOffer.getAvailableUntil());
    }

    @Override
    public CustomerOffer assignOfferToCustomerById(Customer customer, Long assignableOfferId) throws AssignableOfferException {
        // Same flow as the code-based overload, but the offer is looked up by primary key.
        if(assignableOfferId == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }

        AssignableOffer assignableOffer = findAssignableOfferById(assignableOfferId);

        if (assignableOffer == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }

        Offer offer = assignableOffer.getOffer();
        return assignOfferToCustomer(customer, assignableOffer, offer.getAlias(), offer.getMarketingMessage(), assignableOffer.getAvailableAt(), assignableOffer.getAvailableUntil());
    }

    /**
     * Repeats the null checks because this protected method can be called without going through
     * the public overloads, which do the active-user check.
     */
    protected CustomerOffer processAssignOfferToCustomer(Customer customer, AssignableOffer ao, String aliasGroup, String marketingMessage, LocalDateTime availableAt, LocalDateTime availableUntil) throws AssignableOfferException {
        if(customer == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_CUSTOMER);
        }

        if(ao == null){
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }

        // An ineligible offer fails with a bare NOT_ASSIGNABLE. A failure inside
        // customerOfferService also maps to NOT_ASSIGNABLE but keeps the inner message and status.
        if (isAssignableOffer(customer, ao)) {
            try {
                return customerOfferService.assignOfferToCustomer(customer.getId(), ao, aliasGroup, marketingMessage, availableAt, availableUntil);
            } catch (CustomerOfferException e) {
                throw new AssignableOfferException(AssignableOfferErrorType.NOT_ASSIGNABLE, e.getMessage(), e.getError().getStatus());
            }
        } else {
            throw new AssignableOfferException(AssignableOfferErrorType.NOT_ASSIGNABLE);
        }
    }

    @Override
    @Deprecated
    public List<AssignableOfferDTO> getAvailableAssignableOffers(Customer customer, Long id, AssignableOfferMappingType type) {
        List<AssignableOfferDTO> list = new ArrayList<>();
        String versionCode = getAssignableOfferMappingVersionCode();

        List<AssignableOffer> automaticAssignableOffers = getAllDownloadableAssignableOffers(AssignableOfferDownloadType.ALL);
        if (CollectionUtils.isNotEmpty(automaticAssignableOffers)) {
            for (AssignableOffer assignableOffer : automaticAssignableOffers) {
                AssignableOfferDTO dto = createAssignableOfferDTO(customer, versionCode, assignableOffer);
                list.add(dto);
            }
        }

        List<AssignableOfferMapping> assignableOfferMappings = dao.getAssignableOfferMappings(id, type);
        if(CollectionUtils.isEmpty(assignableOfferMappings)) return list;

        for (AssignableOfferMapping mapping : CollectionUtils.emptyIfNull(assignableOfferMappings)) {
            Long assignableOfferId = mapping.getAssignableOfferId();
            AssignableOffer assignableOffer = findAssignableOfferById(assignableOfferId);

            if (assignableOffer != null) {
                AssignableOfferDTO dto = createAssignableOfferDTO(customer, versionCode, assignableOffer);
                list.add(dto);
            }
        }
        return list;
    }

    @Override
    public List<AssignableOfferDTO> getDownloadableAssignableOffers(Customer customer, Long id, AssignableOfferMappingType mappingType) {

        /*
         id는 product/category의 id
        */
        Long customerId = (customer == null) ? null : customer.getId();
        // A null customer id becomes the text "null", so all anonymous callers on one site share
        // an entry, for example "null--3" on site 3.
        String cacheKey = getCacheKey(customerId, null);

        if (contains(cacheKey)) {
            // Get the item from cache
            AssignableOfferContext context = get(customerId, null);
            // An expired context is not returned; control falls through and rebuilds it.
            if (!context.isExpired()) {
                return getMatchRuleAssignableOffers(id, mappingType, context);
            }
        }

        // Item not present in cache or expired.
        AssignableOfferContext context = bakeCacheItem(customerId, null);
        // A context carrying an error is not cached and gives an empty list, so the next call
        // tries to build it again.
        if (context == null || context.getError().isError()) {
            return new ArrayList<>();
        } else {
            // Overwrites any expired entry under the same key before filtering.
            put(cacheKey, context);
            return getMatchRuleAssignableOffers(id, mappingType, context);
        }
    }

    /**
     * Builds the result from every automatic offer in the context, whatever the id, followed by
     * each candidate whose match rules all pass.
     */
    private List<AssignableOfferDTO> getMatchRuleAssignableOffers(Long id, AssignableOfferMappingType mappingType, AssignableOfferContext context  ){
        List<AssignableOfferDTO> result = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(context.getAutomaticAssignableOffers())) {
            result.addAll(context.getAutomaticAssignableOffers())    ;
        }

        Map<String, Object> ruleParam = new HashMap<>();

        List<AssignableOfferDTO> candidates;
        // PRODUCT loads the product and puts both it and its category into the rule variables. Any
        // other type puts in only the category.
        if (EnumTypeUtil.equals(mappingType, AssignableOfferMappingType.PRODUCT)) {
            candidates = context.getProductAssignableOffers();
            Product product = catalogService.findProductById(id);
            // An unknown product or category id still returns the automatic offers, just without
            // rule-based ones.
            if (product == null) return result;

            Category category = product.getCategory();

            // The lower-case keys "product" and "category" are the variable names the MVEL rules
            // see and the names rule identifiers are compared against.
            ruleParam.put("product", product);
            ruleParam.put("category", category);

        } else {
            // Category에 등록된 AssignableOffer
            candidates = context.getCategoryAssignableOffers();
            Category category = catalogService.findCategoryById(id);
            if (category == null) return result;

            ruleParam.put("category", category);
        }

        // Candidates with no match rules are skipped, so a rule-based offer is never listed here
        // without at least one rule.
        for (AssignableOfferDTO ao : candidates) {
            Map<String, String> matchRules = ao.getMatchRules();

            if (MapUtils.isEmpty(matchRules)) continue;
            boolean matched = true;
            // AssignableOffer의 모든 RuleXref가 일치하여야 AssignableOffer 결과를 반환
            for (Map.Entry<String, String> entry : matchRules.entrySet()) {
                // The identifier is lower-cased before the lookup. For example, a "PRODUCT" rule
                // finds "product" in a product listing, but in a category listing it fails at once
                // because only "category" is present.
                String identifier = entry.getKey();
                String matchRule = entry.getValue();

                // camelCase인 key의 소문자(category, product)와 매칭하여야 함
                if (!ruleParam.containsKey(identifier.toLowerCase())) {
                    matched = false;
                    break;
                }
                // The first rule that is false ends the check for this offer, so all rules are
                // joined with AND.
                boolean match = MvelHelper.evaluateRule(matchRule, ruleParam);

                if (!match) {
                    matched = false;
                    break;
                }
            }
            if (matched)
                result.add(ao);
        }
        return result;
    }

    /**
     * Reads the offer's rule xrefs with a separate DAO query and maps key to rule text. If two
     * xrefs share a key, the later one wins, and an offer without xrefs gives an empty map.
     */
    protected Map<String, String> getMatchRules(AssignableOffer assignableOffer) {
        Map<String, String> rules = new HashMap<>();
        List<AssignableOfferRuleXref> xrefs = dao.getAssignableOfferRuleXrefs(assignableOffer);
        if (CollectionUtils.isEmpty(xrefs)) return rules;
        for (AssignableOfferRuleXref xref : xrefs) {
            rules.put(xref.getKey(), xref.getRule());
        }
        return rules;
    }

    /**
     * The downloadable flag is computed for this customer when the DTO is built. A cached context
     * therefore carries eligibility as it was at bake time.
     */
    private AssignableOfferDTO createAssignableOfferDTO(Customer customer, String versionCode, AssignableOffer assignableOffer) {
        AssignableOfferDTO dto = new AssignableOfferDTO(assignableOffer.getId(), assignableOffer.getName(), assignableOffer.getMarketingMessage(), assignableOffer.getCode(), assignableOffer.isForced(), assignableOffer.getImageUrl(), assignableOffer.getPriority(), assignableOffer.getOffer(), versionCode, assignableOffer.getAvailableAt(), assignableOffer.getAvailableUntil())
                .withDownloadable(isAssignableOffer(customer, assignableOffer))
                .withMatchRules(getMatchRules(assignableOffer));
        return dto;
    }

    @Override
    public List<AssignableOffer> getAssignableOffers(List<Long> assignableOfferIds) {
        return dao.getAssignableOffers(assignableOfferIds);
    }

    @Override
    public List<AssignableOffer> getAllAssignableOffers() {
        return dao.getAllAssignableOffers();
    }

    /**
     * A null offer is never assignable. Offers not limited to active customers are assignable for
     * any customer, including null.
     */
    @Override
    public boolean isAssignableOffer(Customer customer, AssignableOffer assignableOffer) {
        if (assignableOffer == null) return false;
        // For active-customer-only offers the customer must exist and be active, and a null max
        // download count means no limit.
        if (assignableOffer.isActiveCustomerOnly()) {
            // Customer가 활성상태이어야 함
            if (customer == null || !customer.isActiveUser()) return false;

            /*
             최대 다운로드 가능 수에 대한 정보 처리
             Null이면 다운로드 개수 무한대를 의미로 보고, Customer가 다운로드 가능
             Null이 아닌경우에만 customer가 다운로드 하여 소유하거나, 사용된 총 개수를 체크하기 위해 아래를 수행
            */
            if (assignableOffer.getMaxDownloadCount() != null) {
                Integer maxDownloadCount = assignableOffer.getMaxDownloadCount();

                // Assignable only while the downloaded count is below the maximum. With a maximum
                // of 3, a count of 2 passes and a count of 3 fails.
                Integer downloadedCount = customerOfferService.getCountDownloadedCustomerOffer(customer.getId(), assignableOffer.getId());

                //오퍼 다운로드 가능 수 체크
                if (maxDownloadCount <= downloadedCount
                ) return false;
            }
        } else { // 비회원 가능 오퍼
            if (customer == null) return true;
        }

        return true;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void createAssignableOfferMappings(Map<Long, List<Long>> assignableMappings, AssignableOfferMappingType type) {

        // The latest creation time is read before any insert, so the rows saved below are not part
        // of it. When no mapping of this type exists it is null and removal is skipped.
        LocalDateTime latestMappingAt = getLatestAssignableOfferMappingAt(type);

        if (latestMappingAt != null) {
            removeOldVersionMappings(latestMappingAt, type);
        }

        // A null or empty map still allows the removal above to run, leaving no mappings of this
        // type saved by this call.
        if (MapUtils.isNotEmpty(assignableMappings)) {
            Iterator<Map.Entry<Long, List<Long>>> iterator = assignableMappings.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Long, List<Long>> entry = iterator.next();

                Long id = entry.getKey();
                List<Long> assignableOfferIds = entry.getValue();

                // The counter restarts for each key, so flushing is counted per target id.
                int i = 1;
                int size = assignableOfferIds.size();

                for (Long assignableOfferId : assignableOfferIds) {
                    // The DAO creates a mapping object for the type, and the casts below expect
                    // the PRODUCT and CATEGORY subclasses.
                    AssignableOfferMapping mapping = dao.createAssignableOfferMapping(type);
                    if (type.equals(AssignableOfferMappingType.PRODUCT))
                        ((AssignableOfferProductMapping) mapping).setProductId(id);
                    else if (type.equals(AssignableOfferMappingType.CATEGORY))
                        ((AssignableOfferCategoryMapping) mapping).setCategoryId(id);

                    mapping.setAssignableOfferId(assignableOfferId);
                    mapping.setAssignableOfferMappingType(type);

                    dao.saveAssignableOfferMapping(mapping);

                    log.debug(i + "번째 AssignableOfferProductMapping 저장 완료");

                    // Flushes every tenth save and after the last one for a key. With 23 offer ids
                    // that means flushes after the 10th, 20th and 23rd saves.
                    if (i % 10 == 0 || i == size) {
                        dao.flush();
                        log.debug("FLUSH 성공");
                    }
                    i++;
                }
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeOldVersionMappings(LocalDateTime latestMappingAt, AssignableOfferMappingType type) {
        dao.removeOldVersionMappings(latestMappingAt, type);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void updateAssignableOfferToUniqueCode(Long id) {
        AssignableOffer assignableOffer = dao.findAssignableOfferById(id);
        if (assignableOffer != null) {
            assignableOffer.setCode(getUniqueCode());
            dao.save(assignableOffer);
        }
    }

    @Override
    public AssignableOffer findAssignableOfferById(Long assignableOfferId) {
        return dao.findAssignableOfferById(assignableOfferId);
    }

    @Override
    public String getAssignableOfferMappingVersionCode() {
        return dao.getAssignableOfferMappingVersionCode();
    }

    @Override
    public LocalDateTime getLatestAssignableOfferMappingAt(AssignableOfferMappingType type) {
        AssignableOfferMapping mapping = dao.getLatestAssignableOfferMapping(type);
        return mapping == null ? null : mapping.getCreatedAt();
    }

    @Override
    public List<AssignableOffer> getAllDownloadableAssignableOffers(AssignableOfferDownloadType assignableOfferDownloadType) {
        return dao.getAllDownloadableAssignableOffers(assignableOfferDownloadType);
    }

    /**
     * Loops until a 10-character random id matches no existing offer code. A
     * NoSuchAlgorithmException is printed and the loop tries again.
     */
    private String getUniqueCode() {
        String codeValue = null;

        while (codeValue == null) {
            try {
                codeValue = RandomUtil.generateRandomId(10);
                AssignableOffer offer = findAssignableOfferByCode(codeValue);
                if (offer != null) {
                    codeValue = null;
                    continue;
                }
                break;
            } catch (NoSuchAlgorithmException e) {
                ExceptionUtil.printStackTrace(e);
            }
        }
        return codeValue;
    }
    
/* ***************** *
 * Cache 		     *
 * ***************** */

    protected Cache<String, AssignableOfferContext> getCache() {
        // All cache operations go through the cache named by getCacheName, looked up from the
        // local cache manager on each call.
        return cacheManager.getCache(getCacheName());
    }

    public String getCacheName() {
        return "blAssignableOfferValues";
    }

    @Override
    public String getCacheKey(Long customerId, Map context) {
        String cacheKey = String.valueOf(customerId);
        // The key depends on the current request context, so get and put must run where the same
        // site is current.
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        if(brc != null && !brc.isAdmin()){
            cacheKey = cacheKey+"--"+brc.getCurrentSiteId();
        }
        return cacheKey;
    }

    /**
     * Any exception while clearing is reported as false instead of being thrown.
     */
    public boolean evictAll() {
        try {
            getCache().clear();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public AssignableOfferContext get(Long customerId, Map context) {
        String cacheKey = getCacheKey(customerId, context);
        return getCache().get(cacheKey);
    }

    @Override
    public void put(String cacheKey, AssignableOfferContext cacheItem) {
        getCache().put(cacheKey, cacheItem);
    }

    /**
     * Reports true only when the key was present and removed. A missing cache or key gives false.
     */
    public boolean evict(String cacheKey) {
        if(getCache() == null ) return false;
        if(getCache().containsKey(cacheKey)){
            getCache().remove(cacheKey);
            return true;
        }
        return false;
    }

    @Override
    public AssignableOfferContext bakeCacheItem(Long customerId, Map context) {
        return createAssignableOfferContext(customerId);
    }

    public boolean contains(String cacheKey) {
        return getCache().containsKey(cacheKey);
    }

    /**
     * Loads the customer only for a non-null id. With no customer, the downloadable flags follow
     * the anonymous rules of isAssignableOffer.
     */
    protected AssignableOfferContext createAssignableOfferContext(Long customerId) {
        Customer customer = null;
        if(customerId != null) {
            customer = customerService.readCustomerById(customerId);
        }
        
        /*
        * 고객정보와 상관없이 발급할 수 있는 쿠폰
        */
        List<AssignableOfferDTO> automaticAssignableOffers = new ArrayList<>();
        String versionCode = getAssignableOfferMappingVersionCode();
        // Offers of download type ALL go into the automatic group, which is listed for every
        // product and category.
        List<AssignableOffer> assignableOffers = getAllDownloadableAssignableOffers(AssignableOfferDownloadType.ALL);

        if (CollectionUtils.isNotEmpty(assignableOffers)) {
            for (AssignableOffer assignableOffer : assignableOffers) {
                // 쿠폰 다운로드 가능 상태 정보를 담고 있음.
                AssignableOfferDTO dto = createAssignableOfferDTO(customer, versionCode, assignableOffer);
                automaticAssignableOffers.add(dto);
            }
        }

        // Offers of download type RULE are kept only when their entity carries rule xrefs, then
        // filed as product or category candidates.
        List<AssignableOffer> ruledAssignableOffers = getAllDownloadableAssignableOffers(AssignableOfferDownloadType.RULE);
        List<AssignableOfferDTO> productMappingOffers = new ArrayList<>();
        List<AssignableOfferDTO> categoryMappingOffers = new ArrayList<>();

        if(CollectionUtils.isNotEmpty(ruledAssignableOffers)) {
            for (AssignableOffer ao : ruledAssignableOffers) {
                if(MapUtils.isNotEmpty(ao.getAssignableOfferRuleXrefs())) {
                    // The product or category split uses the xref map on the entity. The DTO's
                    // match rules come from the separate DAO query in getMatchRules.
                    AssignableOfferMappingType assignableOfferMappingType = getAssignableOfferMappingType(ao);

                    if (assignableOfferMappingType.equals(AssignableOfferMappingType.CATEGORY)) {
                        categoryMappingOffers.add(createAssignableOfferDTO(customer, versionCode, ao));
                    } else{
                        productMappingOffers.add(createAssignableOfferDTO(customer, versionCode, ao));
                    }
                }
            }
        }
        AssignableOfferContext context = new AssignableOfferContext()
                .withAutomaticAssignableOffers(automaticAssignableOffers)
                .withCategoryAssignableOffers(categoryMappingOffers)
                .withProductAssignableOffers(productMappingOffers);

        return context;
    }

    /**
     * Chooses PRODUCT when an xref is keyed exactly "PRODUCT" with a non-empty rule, and CATEGORY
     * otherwise. For example {"CATEGORY": r, "PRODUCT": ""} gives CATEGORY, and an empty map gives
     * null.
     */
    private AssignableOfferMappingType getAssignableOfferMappingType(AssignableOffer ao) {
        AssignableOfferMappingType assignableOfferMappingType = AssignableOfferMappingType.CATEGORY;
        if(MapUtils.isEmpty(ao.getAssignableOfferRuleXrefs())) return null;
        for (Map.Entry<String, AssignableOfferRuleXref> entry : ao.getAssignableOfferRuleXrefs().entrySet()) {
            // AssignableOffer의 mapping 타입이 product 인 경우에는 product에 대한 조건식이 있음.
            if (entry.getKey().equals("PRODUCT") &&
                    entry.getValue() != null && StringUtils.isNotEmpty(entry.getValue().getRule())) {
                assignableOfferMappingType = AssignableOfferMappingType.PRODUCT;
                break;
            }
        }
        return assignableOfferMappingType;
    }

}
