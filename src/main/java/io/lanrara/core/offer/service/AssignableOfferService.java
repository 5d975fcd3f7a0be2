/*
 * Declares the operations for offers that can be handed out to customers: finding and listing
 * them, checking whether a customer may receive one, and turning one into a CustomerOffer for that
 * customer. Some queries are tied to a product and to a mapping type that decides how offers a
 * customer has already downloaded are counted. The mapping upkeep, mapping-time, download-type
 * listing and available-offer queries are marked deprecated.
 */
package io.lanrara.core.offer.service;

import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.dto.AssignableOfferDTO;
import io.lanrara.core.offer.service.exception.AssignableOfferException;
import io.lanrara.core.offer.service.type.AssignableOfferDownloadType;
import io.lanrara.core.offer.service.type.AssignableOfferMappingType;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.profile.core.domain.Customer;

public interface AssignableOfferService {

    /**
     * Lookup by code declares AssignableOfferException, while findAssignableOfferById declares
     * none.
     */
    AssignableOffer findAssignableOfferByCode(String offerCode) throws AssignableOfferException;

    /**
     * The start and expiry bounds are given per assignment, with the alias group and marketing
     * message the offer is assigned with.
     */
    CustomerOffer assignOfferToCustomer(Customer customer, AssignableOffer assignableOffer, String aliasGroup,
            String marketingMessage, LocalDateTime startAt, LocalDateTime expiresAt) throws AssignableOfferException;

    /**
     * Takes the offer by code, and the next method takes it by id. Neither is given an alias
     * group, a marketing message or validity bounds, unlike the full form above.
     */
    CustomerOffer assignOfferToCustomer(Customer customer, String offerCode) throws AssignableOfferException;

    CustomerOffer assignOfferToCustomerById(Customer customer, Long assignableOfferId) throws AssignableOfferException;

    List<AssignableOffer> getAssignableOffers(List<Long> offerIds);

    List<AssignableOffer> getAllAssignableOffers();

    /**
     * Answers eligibility as a boolean instead of throwing AssignableOfferException.
     */
    boolean isAssignableOffer(Customer customer, AssignableOffer assignableOffer);

    @Deprecated
    void createAssignableOfferMappings(Map<Long, List<Long>> mappings, AssignableOfferMappingType mappingType);

    /**
     * Mapping versions are given here as a LocalDateTime per mapping type, while
     * getAssignableOfferMappingVersionCode returns a String.
     */
    @Deprecated
    void removeOldVersionMappings(LocalDateTime newVersion, AssignableOfferMappingType mappingType);

    void updateAssignableOfferToUniqueCode(Long offerId);

    AssignableOffer findAssignableOfferById(Long id);

    String getAssignableOfferMappingVersionCode();

    @Deprecated
    LocalDateTime getLatestAssignableOfferMappingAt(AssignableOfferMappingType mappingType);

    @Deprecated
    List<AssignableOffer> getAllDownloadableAssignableOffers(AssignableOfferDownloadType downloadType);

    /**
     * 指定した商品で利用可能な引換クーポンを取得する
     *
     * @param customer    商品の購入確認者
     * @param productId   商品ID
     * @param mappingType 引換クーポンのDL済の件数をチェックするタイプ
     * @return 引換クーポン
     */
    @Deprecated
    List<AssignableOfferDTO> getAvailableAssignableOffers(Customer customer, Long productId, AssignableOfferMappingType mappingType);

    /**
     * 指定した商品でDL可能な引換クーポンを取得する
     *
     * @param customer    商品の購入確認者
     * @param productId   商品ID
     * @param mappingType 引換クーポンのDL済の件数をチェックするタイプ
     * @return 引換クーポン
     */
    List<AssignableOfferDTO> getDownloadableAssignableOffers(Customer customer, Long productId, AssignableOfferMappingType mappingType);

}
