/*
 * Contract for finding, assigning, invalidating, restoring, removing and reporting the offers held
 * by a customer, where each offer is tied to an assignable offer. It also exposes counts of
 * downloads and uses, plus status lists built from them.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.dto.AssignOfferResultDTO;
import io.lanrara.core.offer.service.exception.CustomerOfferException;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.service.dto.CustomerOfferInfoDTO;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.profile.core.domain.Customer;

public interface CustomerOfferService {

    CustomerOffer findCustomerOfferById(Long customerOfferId);

    /**
     * 사용자가 쿠폰을 받은 내역 조회.
     * @param customer 사용자
     * @param assignableOffer 지급할 쿠폰
     * @return 쿠폰을 받은 내역.
     */
    CustomerOffer findCustomerOffer(Customer customer, AssignableOffer assignableOffer);

    /**
     * In CustomerOfferServiceImpl this clears only the active flag. restore clears archived and
     * sets active again.
     */
    void invalidate(CustomerOffer customerOffer);

    void restore(CustomerOffer customerOffer);

    /**
     * In CustomerOfferServiceImpl all four arguments go to the DAO as given. The one-argument form
     * passes null for the last three, and getForcedCustomerOffers passes forced as true.
     */
    List<CustomerOffer> getAvailableCustomerOffers(Customer customer, String aliasGroup, Boolean searchPrefixOnly, Boolean forced);

    List<CustomerOffer> getAvailableCustomerOffers(Customer customer);

    /**
     * 자동으로 적용되는 쿠폰 .
     */
    List<CustomerOffer> getForcedCustomerOffers(Customer customer);

    /**
     * In CustomerOfferServiceImpl an unknown customer id returns null. It throws ALREADY_EXIST or
     * EXCEED_MAX_DOWNLOAD_COUNT before any save.
     */
    CustomerOffer assignOfferToCustomer(Long customerId, AssignableOffer assignableOffer, String aliasGroup, String marketingMessage
            , LocalDateTime availableAt, LocalDateTime availableUntil) throws CustomerOfferException;

    /**
     * CustomerOfferServiceImpl also calls this with a null assignable offer id to count all of a
     * customer's offers.
     */
    Integer getCountDownloadedCustomerOffer(Long customerId, Long assignableOfferId);

    void remove(Long customerOfferId) throws CustomerOfferException;

    List<CustomerOffer> getCustomerOffersByAliasGroup(Customer customer, String aliasGroup);

    /**
     * CustomerOffer 가 사용된 횟수.
     */
    Integer getCountUsesCustomerOffer(CustomerOffer customerOffer);

    Integer getCountAllCustomerOffers(Customer customer);

    List<CustomerOffer> getAllCustomerOffers(Customer customer, Paging paging);

    /**
     * 고객에게 부여된 쿠폰리스트를 반환한다.
     */
    AssignOfferResultDTO getAllCustomerOfferInfos(Customer customer, Paging paging);

    /**
     * 고객에게 부여된 쿠폰리스트를 반환한다.
     */
    List<CustomerOfferInfoDTO> getAllCustomerOfferInfos(Customer customer, OfferType offerType, FulfillmentOfferType fulfillmentOfferType);
}
