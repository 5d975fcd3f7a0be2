/*
 * Implements the inquiry service by handing storage to the inquiry DAO and adding logic for the
 * type tree, numbering and closing. For the current site it builds the type tree from the
 * top-level items, recursing into each item's children. The tree is wrapped in a DTO tagged with
 * the DAO's version code. A static map shared by all instances keeps one DTO per site key and
 * rebuilds it when the version code changes. Mutating methods run under the rcmTransactionManager
 * transaction manager. Closing and reopening change fields on the passed entity before saving it.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.dao.InquiryDao;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.dto.InquiryTypeDTO;
import io.lanrara.crm.inquiry.domain.dto.InquiryTypeValueDTO;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInquiryService")
public class InquiryServiceImpl implements InquiryService {

    /**
     * Page size that getInquiryDetails uses when the caller passes null.
     */
    private static final Integer DEFAULT_DETAIL_SIZE = 5;

    @Resource(name = "rcmInquiryDao")
    protected InquiryDao inquiryDao;

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    /**
     * Cache key used when the current site has no marker, because the map is keyed by string.
     */
    private static final String NULL_VALUE = "_NULL_";

    /**
     * Static, so one map serves this class and every subclass instance. Keys come from getMarkId,
     * so marker 42 becomes "42". A stored DTO is reused only while its version code matches the
     * DAO's.
     */
    private static final Map<String, InquiryTypeDTO> SITE_INQUIRY_TYPES = new EfficientLRUMap(100);

    @Override
    public Inquiry findInquiryById(Long inquiryId) {
        return inquiryDao.findInquiryById(inquiryId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Inquiry save(Inquiry inquiry) {
        return inquiryDao.save(inquiry);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public InquiryDetail saveDetail(InquiryDetail inquiryDetail) {
        return inquiryDao.saveDetail(inquiryDetail);
    }

    @Override
    public InquiryDetail createInquiryDetail() {
        return inquiryDao.createInquiryDetail();
    }

    /**
     * Cached per item id, so a repeated id returns the stored path without walking the parents
     * again. An item with no parent yields only its own display name.
     */
    @Override
    @Cacheable(value = "blCacheInquiries", key = "'INQUIRY_TYPE_ITEM_DISPLAY_NAME-' + #inquiryTypeItem.id")
    public String getInquiryTypeItemDisplayName(InquiryTypeItem inquiryTypeItem) {
        return getInquiryTypeItemDisplayName(null, inquiryTypeItem);
    }

    /**
     * Walks from the item up through its parents, putting each parent's name and " > " in front of
     * the text so far. For a leaf "Refund" under "Payment", the first step gives "Refund" and the
     * parent step gives "Payment > Refund". A null item returns strValue unchanged.
     */
    protected String getInquiryTypeItemDisplayName(String strValue, InquiryTypeItem inquiryTypeItem) {
        if (inquiryTypeItem == null) {
            return strValue;
        }
        if (StringUtils.isBlank(strValue)) {
            strValue = inquiryTypeItem.getDisplayName();
        } else {
            strValue = inquiryTypeItem.getDisplayName() + " > " + strValue;
        }
        if (inquiryTypeItem.getParentInquiryTypeItem() != null) {
            strValue = getInquiryTypeItemDisplayName(strValue, inquiryTypeItem.getParentInquiryTypeItem());
        }
        return strValue;
    }

    /**
     * Searches only the top-level values of the type DTO, not their sub types. Returns an empty
     * list when no types are registered.
     */
    @Override
    public List<InquiryTypeValueDTO> getFilteredInquiryTypes(InquiryType type) {
        List<InquiryTypeValueDTO> filteredValues = new ArrayList<>();

        InquiryTypeDTO inquiryTypeDTO = getRegisteredInquiryTypeItems();

        if (inquiryTypeDTO != null && MapUtils.isNotEmpty(inquiryTypeDTO.getTypes())) {
            filteredValues = inquiryTypeDTO.getTypes().values().stream()
                    .filter(value -> value.getType().equals(type))
                    .collect(Collectors.toList());
        }

        return filteredValues;
    }

    @Override
    public InquiryTypeDTO getRegisteredInquiryTypeItems() {
        // Read on every call, even on a cache hit, because a changed version code is what makes a
        // cached DTO stale.
        final String versionCode = inquiryDao.getInquiryTypeVersionCode();

        final String cacheKey = getMarkId() == null ? NULL_VALUE : String.valueOf(getMarkId());
        if (SITE_INQUIRY_TYPES.containsKey(cacheKey)) {
            InquiryTypeDTO dto = SITE_INQUIRY_TYPES.get(cacheKey);
            if (dto.isMatchedVersion(versionCode)) {
                return dto;
            }
        }

        // Reached on a cache miss or a stale version; rebuilds from the top-level items (parent
        // null) for the current site.
        List<InquiryTypeItem> majorTypes = getInquiryTypeItems(getMarkId(), null);
        // Nothing is cached when there are no top-level items, so each later call queries the DAO
        // again.
        if (CollectionUtils.isEmpty(majorTypes)) {
            return null;
        }

        InquiryTypeDTO dto = new InquiryTypeDTO().withVersionCode(versionCode);
        List<InquiryTypeValueDTO> inquiryTypeValueList = getHierarchicalInquiryTypes(getMarkId(), majorTypes);
        // Top-level values are reordered with the DTO's own compareTo before insertion. Sub types
        // keep the descending-priority order from getInquiryTypeItems.
        inquiryTypeValueList.sort(InquiryTypeValueDTO::compareTo);
        for (InquiryTypeValueDTO value : inquiryTypeValueList) {
            dto.addType(value);
        }

        // Stores under the same key the lookup used, replacing any stale entry.
        if (getMarkId() == null) {
            SITE_INQUIRY_TYPES.put(NULL_VALUE, dto);
        } else {
            SITE_INQUIRY_TYPES.put(String.valueOf(getMarkId()), dto);
        }

        return dto;
    }

    /**
     * Builds one value DTO per item, depth-first, attaching each item's children under their
     * display names. Each DTO also gets the item's full path. Every item costs one DAO query for
     * its children, including leaves, whose query returns none.
     */
    protected List<InquiryTypeValueDTO> getHierarchicalInquiryTypes(Long markerId, List<InquiryTypeItem> types) {
        List<InquiryTypeValueDTO> list = new ArrayList<>();

        for (InquiryTypeItem type : CollectionUtils.emptyIfNull(types)) {
            String fullName = getInquiryTypeItemDisplayName(null, type);
            InquiryTypeValueDTO valueDTO = new InquiryTypeValueDTO(type.getPriority().intValue(), type.getId(), type.getDisplayName(), type.getDescription(), fullName, type.getInquiryType());

            List<InquiryTypeItem> subTypes = getInquiryTypeItems(markerId, type);
            if (CollectionUtils.isNotEmpty(subTypes)) {
                List<InquiryTypeValueDTO> subTypeValues = this.getHierarchicalInquiryTypes(markerId, subTypes);
                for (InquiryTypeValueDTO subTypeValue : subTypeValues) {
                    valueDTO.addSubType(subTypeValue.getDisplayName(), subTypeValue);
                }
            }

            list.add(valueDTO);
        }

        return list;
    }

    @Override
    public List<InquiryTypeItem> getInquiryTypeItems(Long markerId, InquiryTypeItem parentInquiryTypeItem) {
        List<InquiryTypeItem> types = inquiryDao.getInquiryTypeItems(markerId, parentInquiryTypeItem);
        if (CollectionUtils.isNotEmpty(types)) {
            // Sorts the DAO's list in place by descending priority, so priorities 1, 5, 3 come
            // back as 5, 3, 1.
            types.sort((o1, o2) -> Integer.compare(o2.getPriority().intValue(), o1.getPriority().intValue()));
        }
        return types;
    }



    @Override
    public InquiryTypeItem findInquiryTypeItemById(Long inquiryTypeItemId) {
        return inquiryDao.findInquiryTypeItemById(inquiryTypeItemId);
    }

    @Override
    public Inquiry create() {
        Inquiry inquiry = inquiryDao.create();
        // Every inquiry from create carries a generated number before the caller sees it.
        inquiry.setTicketNumber(generateTicketNumber());

        return inquiry;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void persist(Inquiry inquiry) {
        inquiryDao.persist(inquiry);
    }

    @Override
    public List<Inquiry> getInquiries(InquiryType[] inquiryTypes, Customer customer, Paging paging) {
        return inquiryDao.getInquiries(inquiryTypes, customer, paging);
    }

    @Override
    public Integer getInquiriesCount(InquiryType[] inquiryTypes, Customer customer, Paging paging) {
        Long count = inquiryDao.getInquiriesCount(inquiryTypes, customer, paging);

        // A null count from the DAO becomes 0; a non-null Long is narrowed with intValue.
        return count != null ? count.intValue() : 0;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(Inquiry inquiry) {
        inquiryDao.remove(inquiry);
    }

    @Override
    public List<InquiryDetail> getInquiryDetails(Inquiry inquiry, Long lastDetailId, Integer detailSize) {
        return inquiryDao.getInquiryDetails(inquiry.getId(), lastDetailId, detailSize == null ? DEFAULT_DETAIL_SIZE : detailSize);
    }

    @Override
    public InquiryDetail findInquiryDetailById(Long inquiryDetailId) {
        return inquiryDao.findInquiryDetailById(inquiryDetailId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeInquiryDetail(InquiryDetail inquiryDetail) {
        inquiryDao.removeInquiryDetail(inquiryDetail);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Inquiry closeInquiry(Inquiry inquiry, Double rateScore, String rateComment) {
        // Marks the inquiry finished and records the rating in memory; the single save call then
        // writes all three changes together.
        inquiry.setFinished(true);
        inquiry.setRateScore(rateScore);
        inquiry.setRateComment(rateComment);
        return save(inquiry);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Inquiry reopenInquiry(Inquiry inquiry) {
        inquiry.setFinished(false);
        // Reopening clears the rating, setting the score back to 0 and the comment to null.
        inquiry.setRateScore(new Double(0));
        inquiry.setRateComment(null);
        return save(inquiry);
    }

    @Override
    public String generateTicketNumber() {
        // Produces four random characters followed by the SystemTime date as yyyyMMddHHmmss plus
        // milliseconds. The single S prints milliseconds without padding, so the result is 19 to
        // 21 characters long.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 4, false));
            sb.append(new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()));
        } catch (NoSuchAlgorithmException e) {
        }

        return sb.toString();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void confirmInquiryDetail(Inquiry inquiry, AuditUserType auditUserType) {
        inquiryDao.confirmInquiryDetail(inquiry, auditUserType);
    }

    // Admin sites are keyed by their own id, other sites by their marker
    private Long getMarkId() {
        // Called several times in each getRegisteredInquiryTypeItems call, and each call asks
        // siteService for the current site again. A null result maps to NULL_VALUE in the cache.
        Site site = siteService.getCurrentSite();
        return site.isAdmin() ? site.getId() : (site.getMarker() == null ? null : site.getMarker());
    }
}
