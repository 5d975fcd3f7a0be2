/*
 * Grants assignable offers to customers and maintains the table linking products to assignable
 * offers, handing storage to the DAO and the actual grant to CustomerOfferService. Both assign
 * methods funnel into processAssignOfferToCustomer, which relies on isAssignableOffer to keep
 * guests and inactive users away from member-only offers and to stop a second grant of the same
 * underlying offer. The product listing reuses that same check to flag each offer as downloadable.
 * A mapping rebuild first passes the newest existing mapping's creation time to
 * removeOldVersionProductMappings, then inserts the new pairs with periodic flushes.
 */
package org.dalnovan.core.offer.service;

import io.lanrara.common.util.RandomUtil;

import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.config.service.SystemPropertyManageService;
import org.dalnovan.core.offer.dao.AssignableOfferDao;
import org.dalnovan.core.offer.domain.AssignableOffer;
import org.dalnovan.core.offer.domain.AssignableOfferProductMapping;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.dto.AssignableOfferDTO;
import org.dalnovan.core.offer.service.exception.AssignableOfferException;
import org.dalnovan.core.offer.service.exception.CustomerOfferException;
import org.dalnovan.core.offer.service.type.AssignableOfferErrorType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blAssignableOfferService")
public class AssignableOfferServiceImpl implements AssignableOfferService {
	private static final String ASSIGNABLE_OFFER_VERSION_KEY = "platform.config.core.assignable.offer.version.key";
	
	/**
	 * Used both to see whether a customer already holds an offer and to create the customer's copy
	 * when one is granted.
	 */
	@Autowired
	protected CustomerOfferService customerOfferService;
	
	@Autowired
	protected AssignableOfferDao dao;
	
	@Autowired
    protected SystemPropertyManageService systemPropertyManageService;
	
	/**
	 * A null result means no offer has this code; getUniqueCode relies on that to decide a
	 * generated code is free.
	 */
	@Override
	public AssignableOffer findAssignableOfferByCode(@NotNull String assignableOfferCode) {
		return dao.findAssignableOfferByCode(assignableOfferCode);
	}

	@Override
    public void assignOfferToCustomer(Customer customer, String assignableOfferCode) throws AssignableOfferException {
	    // A blank code fails with the same error type as a code that matches no offer.
	    if (StringUtils.isBlank(assignableOfferCode)) {
	        throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }

        AssignableOffer offer = findAssignableOfferByCode(assignableOfferCode);

        processAssignOfferToCustomer(customer, offer);
    }

	@Override
    public void assignOfferToCustomerById(Customer customer, Long assignableOfferId) throws AssignableOfferException {
	    if (assignableOfferId == null) {
	        throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }

        AssignableOffer offer = findAssignableOfferById(assignableOfferId);

        processAssignOfferToCustomer(customer, offer);
    }

    /**
     * Shared by both assign methods. Checks run in order: missing customer, missing offer, then
     * eligibility. A guest (null customer) therefore gets NO_CUSTOMER here even for an offer that
     * isAssignableOffer would allow.
     */
    protected void processAssignOfferToCustomer(Customer customer, AssignableOffer offer) throws AssignableOfferException {
        if (customer == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_CUSTOMER);
        }
        if (offer == null) { // 해당 코드의 offer가 없는 경우
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }
        if (isAssignableOffer(customer, offer)) {
            try {
                // The new customer offer records the assignable offer id, so it can later be
                // traced back to the assignable offer it came from.
                customerOfferService.create(customer.getId(), offer.getOffer(), offer.getId());
            } catch (CustomerOfferException e) {
                // Rewrapped with the original message and status so callers only have to handle
                // AssignableOfferException.
                throw new AssignableOfferException(e.getMessage(), e.getError().getStatus());
            }
        } else {
            throw new AssignableOfferException(AssignableOfferErrorType.NOT_ASSIGNABLE);
        }
    }

    /**
     * Returns every assignable offer mapped to the product, in mapping order, each flagged
     * downloadable when this customer could receive it now. Offers the customer cannot take are
     * still listed, only with the flag off.
     */
    @Override
    public @NotNull List<AssignableOfferDTO> getAvailableAssignableOffers(Customer customer, Long productId) {
        List<AssignableOfferProductMapping> assignableOfferProductMappings = dao.getAssignableOfferProductMappings(productId);
        List<AssignableOfferDTO> list = new ArrayList<>();

        if (CollectionUtils.isEmpty(assignableOfferProductMappings)) {
            return list;
        }

        // Read once before the loop; every DTO in the result carries the same version code.
        String versionCode = getVersionCode();
        for (AssignableOfferProductMapping mapping : CollectionUtils.emptyIfNull(assignableOfferProductMappings)) {
            Long assignableOfferId = mapping.getAssignableOfferId();
            // One lookup per mapping; a mapping whose offer id finds nothing is skipped instead of
            // failing the whole list.
            AssignableOffer assignableOffer = findAssignableOfferById(assignableOfferId);

            if (assignableOffer != null) {
                AssignableOfferDTO dto = new AssignableOfferDTO(assignableOffer.getId(), assignableOffer.getName(), assignableOffer.getCode(),
                        assignableOffer.isForced(), assignableOffer.getImageUrl(), assignableOffer.getPriority().intValue(), assignableOffer.getOffer(),
                        versionCode, assignableOffer.getAvailableAt(), assignableOffer.getAvailableUntil())
                        .withDownloadable(isAssignableOffer(customer, assignableOffer))
                        ;
                list.add(dto);
            }
        }

        return list;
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
     * Example: a member-only offer with a null or inactive customer gives false; a non-member
     * offer with a null customer gives true without any lookup; any other case gives true only if
     * the customer holds no CustomerOffer for the underlying offer yet.
     */
    @Override
	public boolean isAssignableOffer(Customer customer, AssignableOffer assignableOffer) {
        if (assignableOffer == null) {
            return false;
        }
	    if (assignableOffer.isActiveCustomerOnly()) {
	        if (customer == null || !customer.isActiveUser()) {
	            return false;
            }
        } else { // 비회원의 경우
	        if (customer == null) {
	            return true;
            }
        }

        CustomerOffer customerOffer = customerOfferService.findCustomerOffer(customer, assignableOffer.getOffer());
        return customerOffer == null; // 이미 assign되지 않은 경우만 true
    }

    /**
     * Runs as one transaction on the rcm transaction manager. The map goes from product id to the
     * assignable offer ids to link to it, and each pair becomes one mapping row.
     */
    @Transactional("rcmTransactionManager")
	@Override
    public void createAssignableOfferProductMappings(Map<Long, List<Long>> assignableProductMappings) {
        LocalDateTime latestMappingAt = getLatestAssignableProductMappingAt();
        // Skipped when no mapping exists yet. The call goes through this rather than the Spring
        // proxy, so the removal joins this method's transaction.
        if (latestMappingAt != null) {
            removeOldVersionProductMappings(latestMappingAt);
        }

        if (MapUtils.isNotEmpty(assignableProductMappings)) {
            for (Iterator<Map.Entry<Long, List<Long>>> iterator = assignableProductMappings.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<Long, List<Long>> entry = iterator.next();
                Long productId = entry.getKey();
                List<Long> assignableOfferIds = entry.getValue();

                // num restarts at 1 for each product, so the flush batches count within one
                // product's list.
                int num = 1;
                int listSize = assignableOfferIds.size();
                for (Long assignableOfferId : assignableOfferIds) {
                    AssignableOfferProductMapping mapping = dao.create();
                    mapping.setProductId(productId);
                    mapping.setAssignableOfferId(assignableOfferId);

                    dao.save(mapping);

                    System.out.println(num + "번째 " + "AssignableOfferProductMapping 저장 완료");

                    // 10건마다, 그리고 마지막 건에서 flush
                    if (num % 10 == 0 || num == listSize) {
                        // For a product with 23 offer ids this flushes after the 10th, 20th and
                        // 23rd save; an empty list saves and flushes nothing.
                        dao.flush();
                        System.out.println("FLUSH 성공");
                    }
                    num++;
                }
            }
        }
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void removeOldVersionProductMappings(LocalDateTime latestMappingAt) {
        dao.removeOldVersionProductMappings(latestMappingAt);
    }

    /**
     * Replaces the offer's code with one no other offer uses; an unknown id changes nothing.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void updateAssignableOfferToUniqueCode(Long assignableOfferId) {
        AssignableOffer assignableOffer = dao.findAssignableOfferById(assignableOfferId);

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
    public String getVersionCode() {
        return dao.getVersionCode();
    }

    /**
     * Null when no mapping exists, which createAssignableOfferProductMappings takes as nothing to
     * remove.
     */
    @Override
    public LocalDateTime getLatestAssignableProductMappingAt() {
        AssignableOfferProductMapping mapping = dao.getLatestAssignableOfferProductMapping();
        return mapping == null ? null : mapping.getCreatedAt();
    }

    /**
     * Loops until RandomUtil.generateRandomId(10) yields a value that findAssignableOfferByCode
     * does not match. A NoSuchAlgorithmException prints its stack trace and the loop draws again.
     */
    private String getUniqueCode() {
        String codeValue = null;
        while (codeValue == null) {
            try {
                codeValue = RandomUtil.generateRandomId(10);
                AssignableOffer offer = findAssignableOfferByCode(codeValue);

                // A collision with an existing offer code discards the value and draws again.
                if (offer != null) {
                    codeValue = null;
                    continue;
                }

                break;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return codeValue;
    }
}
