/*
 * Assigns offers to customers, toggles their active and archived flags, removes them, and builds
 * per-customer status lists. Every read and write goes through the customer offer DAO, and the
 * writing methods run under rcmTransactionManager. Assignment rejects a second offer in the same
 * alias group and stops at the assignable offer's download limit. Both getAllCustomerOfferInfos
 * forms build or fill a Paging and pass it to getCustomerOfferInfoDTOS. That method narrows each
 * entry's window to the overlap of the offer's and the customer offer's dates and derives one
 * status from use counts, dates and active flags.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchCondition;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.dto.AssignOfferResultDTO;
import io.lanrara.core.offer.service.exception.CustomerOfferException;
import io.lanrara.core.offer.service.type.CustomerOfferErrorType;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.service.dto.CustomerOfferInfoDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.offer.dao.CustomerOfferDao;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.offer.service.type.OfferValidateType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerOfferService")
public class CustomerOfferServiceImpl implements CustomerOfferService{

    @Resource(name = "rcmCustomerOfferDao")
    protected CustomerOfferDao customerOfferDao;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Override
    public CustomerOffer findCustomerOfferById(Long customerOfferId) {
        return customerOfferDao.findCustomerOfferById(customerOfferId);
    }

    @Override
    public CustomerOffer findCustomerOffer(Customer customer, AssignableOffer assignableOffer){
        return customerOfferDao.findCustomerOffer(customer, assignableOffer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void invalidate(CustomerOffer customerOffer) {
        // Only the active flag changes here, and an archived flag is left as it was.
        customerOffer.setActive(false);
        customerOfferDao.save(customerOffer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void restore(CustomerOffer customerOffer) {
        customerOffer.setArchived(false);
        customerOffer.setActive(true);
        customerOfferDao.save(customerOffer);
    }

    @Override
    public List<CustomerOffer> getAvailableCustomerOffers(Customer customer, String aliasGroup, Boolean searchPrefixOnly, Boolean forced){
        return customerOfferDao.getAvailableCustomerOffersByCustomer(customer, aliasGroup, searchPrefixOnly, forced);
    }

    @Override
    public List<CustomerOffer> getAvailableCustomerOffers(Customer customer) {
        return getAvailableCustomerOffers(customer, null, null, null);
    }

    @Override
    public List<CustomerOffer> getForcedCustomerOffers(Customer customer) {
        return this.getAvailableCustomerOffers(customer, null, null, true);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CustomerOfferException.class)
    public CustomerOffer assignOfferToCustomer(Long customerId, AssignableOffer assignableOffer, String aliasGroup, String marketingMessage
    , LocalDateTime availableAt, LocalDateTime availableUntil) throws CustomerOfferException {
        // An unknown customer id returns null instead of throwing.
        Customer customer = customerService.readCustomerById(customerId);
        if(customer != null){
            CustomerOffer customerOffer = customerOfferDao.findCustomerOffer(customer, assignableOffer);
            // Only the customer offer the DAO returns for this customer and assignable offer is
            // checked, and it counts as a duplicate only when the alias group also matches.
            // StringUtils.equals treats two nulls as equal, so two null alias groups clash.
            if(customerOffer != null && StringUtils.equals(customerOffer.getAliasGroup(), aliasGroup)){
                throw new CustomerOfferException(CustomerOfferErrorType.ALREADY_EXIST);
            }

            // The new entity is created before the download check. When that check throws, nothing
            // has been saved, and rollbackFor also rolls back on this checked exception.
            customerOffer = customerOfferDao.create();
            customerOffer.setCustomer(customer);

            if(assignableOffer.getMaxDownloadCount() != null){
                Integer downloadedCount = this.getCountDownloadedCustomerOffer(customer.getId(), assignableOffer.getId());
                // A null maximum means no limit. Example: with a maximum of 3, a count of 3
                // throws, while a count of 2 lets the third download through.
                if(assignableOffer.getMaxDownloadCount() <= downloadedCount){
                    throw new CustomerOfferException(CustomerOfferErrorType.EXCEED_MAX_DOWNLOAD_COUNT);
                }
            }

            customerOffer.setMarketingMessage(marketingMessage);
            customerOffer.setAliasGroup(aliasGroup);
            customerOffer.setAssignableOffer(assignableOffer);
            customerOffer.setAvailableAt(availableAt);
            customerOffer.setAvailableUntil(availableUntil);
            return customerOfferDao.save(customerOffer);
        }
        return null;
    }

    @Override
    public Integer getCountDownloadedCustomerOffer(Long customerId, Long assignableOfferId) {
        return customerOfferDao.getCountDownloadedCustomerOffer(customerId, assignableOfferId);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CustomerOfferException.class)
    public void remove(Long customerOfferId) throws CustomerOfferException {
        CustomerOffer customerOffer = findCustomerOfferById(customerOfferId);
        // A missing id throws NO_CUSTOMER_OFFER before the delete is called.
        if(customerOffer == null){
            throw new CustomerOfferException(CustomerOfferErrorType.NO_CUSTOMER_OFFER);
        }
        customerOfferDao.delete(customerOffer);
    }

    @Override
    public List<CustomerOffer> getCustomerOffersByAliasGroup(Customer customer, String aliasGroup) {
        return customerOfferDao.getCustomerOffersByAliasGroup(customer, aliasGroup);
    }

    @Override
    public Integer getCountUsesCustomerOffer(CustomerOffer customerOffer) {
        return customerOfferDao.getCountUsesCustomerOffer(customerOffer);
    }

    @Override
    public Integer getCountAllCustomerOffers(Customer customer) {
        // This reuses the download count query with a null assignable offer id to get the
        // customer's total.
        return customerOfferDao.getCountDownloadedCustomerOffer(customer.getId(), null);
    }

    @Override
    public List<CustomerOffer> getAllCustomerOffers(Customer customer, Paging paging) {
        return customerOfferDao.getAllCustomerOffers(customer, paging);
    }

    @Override
    public AssignOfferResultDTO getAllCustomerOfferInfos(Customer customer, Paging paging) {
        Integer count = getCountAllCustomerOffers(customer);

        AssignOfferResultDTO result;
        // With a count of zero the paging is returned as given, with an empty list. Otherwise the
        // total count is set and init is called before getCustomerOfferInfoDTOS reads the page
        // with that paging.
        if(count == 0){
            result = new AssignOfferResultDTO(true).withPaging(paging).withAssignedOffers(new ArrayList<>());
        }else{
            paging.setTotalCount(count);
            paging.init();
            result = new AssignOfferResultDTO(true).withPaging(paging);
            List<CustomerOfferInfoDTO> infos = getCustomerOfferInfoDTOS(customer, paging);
            if(CollectionUtils.isNotEmpty(infos)){
                for(CustomerOfferInfoDTO dto : infos){
                    result.addAssignedOffer(dto);
                }
            }
        }

        return result;
    }

    /**
     * The result is the earlier of the two end times, and a null on either side gives no limit
     * from that side. Example: if the offer ends at day 30 and the customer offer at day 20, the
     * result is day 20. If the offer has no end, the customer offer's end is used.
     */
    private LocalDateTime getCustomerOfferAvailableUntil(CustomerOffer customerOffer, Offer offer){
        LocalDateTime availableUntil = offer.getAvailableUntil();
        if(customerOffer.getAvailableUntil() != null && (offer.getAvailableUntil() == null
            || offer.getAvailableUntil().isAfter(customerOffer.getAvailableUntil()))){
            availableUntil = customerOffer.getAvailableUntil();
        }
        return availableUntil;
    }

    /**
     * The result is the later of the two start times, so the window is the overlap of both.
     * Example: if the offer starts at day 1 and the customer offer at day 5, the result is day 5.
     */
    private LocalDateTime getCustomerOfferAvailableAt(CustomerOffer customerOffer, Offer offer){
        LocalDateTime availableAt = offer.getAvailableAt();
        if(customerOffer.getAvailableAt() != null && (offer.getAvailableAt() == null || offer.getAvailableAt().isBefore(customerOffer.getAvailableAt()))){
            availableAt = customerOffer.getAvailableAt();
        }
        return availableAt;
    }

    @Override
    public List<CustomerOfferInfoDTO> getAllCustomerOfferInfos(Customer customer, OfferType offerType, FulfillmentOfferType fulfillmentOfferType) {
        // The Paging is new, so no page has been set on it. A search condition is added only when
        // at least one type filter is given, and each given type becomes an "equal" field on its
        // type string.
        Paging paging = new Paging();
        if(offerType != null || fulfillmentOfferType != null){
            paging.setSearchCondition(new SearchCondition());

            if(offerType != null){
                paging.getSearchCondition().addSearchField(new SearchField("offerType", "equal", new String[]{offerType.getType()}));
            }

            if(fulfillmentOfferType != null){
                paging.getSearchCondition().addSearchField(new SearchField("fulfillmentOfferType", "equal", new String[]{fulfillmentOfferType.getType()}));
            }
        }
        return getCustomerOfferInfoDTOS(customer, paging);
    }

    protected List<CustomerOfferInfoDTO> getCustomerOfferInfoDTOS(Customer customer, Paging paging){
        List<CustomerOfferInfoDTO> result = new ArrayList<>();
        List<CustomerOffer> customerOffers = getAllCustomerOffers(customer, paging);
        if(CollectionUtils.isNotEmpty(customerOffers)){
            // The time is read once, so every entry in the list is judged against the same
            // instant.
            LocalDateTime now = LocalDateTime.now();
            for(CustomerOffer customerOffer : customerOffers){
                AssignableOffer assignableOffer = customerOffer.getAssignableOffer();
                Offer offer = assignableOffer.getOffer();

                LocalDateTime availableAt = this.getCustomerOfferAvailableAt(customerOffer, offer);
                LocalDateTime availableUntil = this.getCustomerOfferAvailableUntil(customerOffer, offer);

                // 중복 사용에 대한 처리.
                Integer usesCount = getCountUsesCustomerOffer(customerOffer);
                // maxUses is unboxed, so the offer must have a maximum. Examples: a maximum of 0
                // with 1 use gives used, a maximum of 2 with 1 use gives not used, and a maximum
                // of 2 with 2 uses gives used.
                Integer maxUses = offer.getMaxUsesPerCustomer().intValue();
                boolean used = usesCount > 0;
                if(maxUses > 0){
                    if(maxUses > usesCount){
                        used = false;
                    }
                }

                // The first matching status wins, in this order: USED, EXCEED_MAX_USE_COUNT,
                // NOT_YET, EXPIRED, NOT_ACTIVE, AVAILABLE.
                OfferValidateType validateType;

                //사용 혹은 사용가능 기간 검증.
                if(used){
                    validateType = OfferValidateType.USED;
                }else{
                    // The offer service decides whether the customer is still under the offer's
                    // usage limit, and a false answer marks the limit as exceeded.
                    boolean exceedMaxUses = !offerService.verifyMaxCustomerUsageThreshold(customer, offer, usesCount);
                    if(exceedMaxUses){
                        validateType = OfferValidateType.EXCEED_MAX_USE_COUNT;
                    }else{
                        // A null availableAt here, from both the offer and the customer offer,
                        // means no limit on the start.
                        boolean notYet = availableAt != null && now.isBefore(availableAt);
                        if(notYet){
                            validateType = OfferValidateType.NOT_YET;
                        }else{
                            // This runs only when the start has passed or is null, so a false from
                            // isBetween puts the entry past its window.
                            boolean expired = !LocalDateTimeUtil.isBetween(availableAt, availableUntil, now, true);
                            if(expired){
                                validateType = OfferValidateType.EXPIRED;
                            }else if(!customerOffer.isActive() || !offer.isActive()){
                                validateType = OfferValidateType.NOT_ACTIVE;
                            }else{
                                validateType = OfferValidateType.AVAILABLE;
                            }
                        }
                    }
                }
                // The info carries the merged window, not the offer's or the customer offer's own
                // dates.
                CustomerOfferInfoDTO info = new CustomerOfferInfoDTO(customerOffer.getId(), offer, validateType);
                info.withMarketingMessage(customerOffer.getMarketingMessage()).withAvailableAt(availableAt).withAvailableUntil(availableUntil);
                result.add(info);
            }

        }
        return result;
    }
}
