/*
 * Offers helpers for customer offers that all return AssignOfferResultDTO: assigning an offer by
 * code, listing a customer's available offers, and a paged listing of all their offers. An
 * assignment failure becomes a false result carrying the error. The paged listing is read through
 * a named local JCache cache keyed by customer id, page and page size.
 */
package io.lanrara.core.web.controller.account;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.offer.domain.dto.AssignOfferResultDTO;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.exception.AssignableOfferException;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.cache.Cache;

import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.profile.core.domain.Customer;

public class CustomerOfferController extends BroadleafAbstractController {

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    /**
     * The result is true only if the service returns normally. An AssignableOfferException becomes
     * a false result with its error, and any other exception propagates.
     */
    public AssignOfferResultDTO processAssignOfferToCustomer(Customer customer, String code){
        AssignOfferResultDTO result;
        try {
            assignableOfferService.assignOfferToCustomer(customer, code);
            result = new AssignOfferResultDTO(true);
        } catch (AssignableOfferException e) {
            result = new AssignOfferResultDTO(false)
                    .withError(new ErrorDTO(e));
        }
        return result;
    }

    /**
     * A customer who is not active gets a successful result with an empty list rather than an
     * error. The service is only asked for active customers.
     */
    public AssignOfferResultDTO customerOffersView(Customer customer){
        List<OfferInfoDTO> offers = new ArrayList<>();
        if(customer.isActiveUser()){
            offers = offerService.getAvailableCustomerOfferInfos(customer, true);
        }
        AssignOfferResultDTO result = new AssignOfferResultDTO(true).withAssignedOffers(offers);
        return result;
    }

    public AssignOfferResultDTO customerOffersViewAll(Customer customer, Paging paging){
        // Results are cached per customer id, page and page size
        String cacheKey = getCacheKey(customer.getId()) + "-" + paging.getPage() + "-" + paging.getPageSize();
        Cache<String, AssignOfferResultDTO> cache = getCustomerOfferCache();
        if (cache.containsKey(cacheKey)) {
            return cache.get(cacheKey);
        }
        AssignOfferResultDTO result = customerOfferService.getAllCustomerOfferInfos(customer, paging);
        // Only a freshly computed result is stored; it is reused for this customer and page until
        // the cache drops it.
        cache.put(cacheKey, result);
        return result;
    }

    /**
     * Returns the id in decimal form, or "null" for a null id. For example, customer 42 with page
     * 2 and size 20 yields the full key "42-2-20".
     */
    protected String getCacheKey(Long customerId){
        return String.valueOf(customerId);
    }

    /**
     * Looks the cache up by name from the local cache manager on every call.
     */
    protected Cache<String, AssignOfferResultDTO> getCustomerOfferCache(){
        return cacheManager.getCache("rcmCustomerOfferCacheElements");
    }
}
