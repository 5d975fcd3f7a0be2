/*
 * Spring service that implements inquiry operations mostly by handing them to the inquiry DAO,
 * putting writes in transactions on rcmTransactionManager. Beyond that, it builds the type tree:
 * it fetches top types for the current site's marker, fetches each type's children recursively,
 * and wraps the result in an InquiryTypeDTO. That DTO is cached per marker in a static map until
 * the DAO reports a different version code. It also builds full type names by walking parent links
 * and generates ticket numbers for new inquiries.
 */
package io.lanrara.core.crm.service;

import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.dao.InquiryDao;
import io.lanrara.core.crm.domain.Inquiry;
import io.lanrara.core.crm.domain.InquiryDetail;
import io.lanrara.core.crm.domain.InquiryTypeItem;
import io.lanrara.core.crm.domain.dto.InquiryTypeDTO;
import io.lanrara.core.crm.domain.dto.InquiryTypeValueDTO;
import io.lanrara.core.crm.service.type.InquiryType;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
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
     * Page size that getInquiryDetails uses when the caller gives none.
     */
    private static final Integer DEFAULT_DETAIL_SIZE = 5;
    @Resource(name = "rcmInquiryDao")
    protected InquiryDao inquiryDao;
    @Resource(name = "blSiteService")
    protected SiteService siteService;

    /**
     * Static, so all instances share it. It maps a marker id to the last tree built for it, and an
     * entry is only used while its stored version code still matches.
     */
    private static final Map<Long, InquiryTypeDTO> SITE_INQUIRY_TYPES = new EfficientLRUMap<>(100);

    @Override
    public Inquiry findInquiryById(Long inquiryId) {
        return inquiryDao.findInquiryById(inquiryId);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public Inquiry save(Inquiry inquiry) {
        return inquiryDao.save(inquiry);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void saveDetail(InquiryDetail inquiryDetail) {
        inquiryDao.saveDetail(inquiryDetail);
    }

    @Override
    public InquiryDetail createInquiryDetail() {
        return inquiryDao.createInquiryDetail();
    }

    @Override
    @Cacheable(value = "blCacheInquiries", key = "'INQUIRY_TYPE_ITEM_DISPLAY_NAME-' + #inquiryTypeItem.id")
    public String getInquiryTypeItemDisplayName(InquiryTypeItem inquiryTypeItem) {
        return getInquiryTypeItemDisplayName(null, inquiryTypeItem);
    }

    /**
     * Walks up the parent links, prefixing each parent's name. For leaf "Refund" under "Order",
     * the first call yields "Refund" and the recursive call on "Order" yields "Order > Refund". A
     * null item returns the text built so far.
     */
    protected String getInquiryTypeItemDisplayName(String strValue, InquiryTypeItem inquiryTypeItem) {
        if (inquiryTypeItem == null) return strValue;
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

    @Override
    @SuppressWarnings("Duplicates")
    public InquiryTypeDTO getRegisteredInquiryTypeItems() {
        final Site site = siteService.getCurrentSite();
        // Admin sites use their own id as the marker; other sites use their marker, which may be
        // null.
        final Long markerId = site.isAdmin() ? site.getId() : site.getMarker() == null ? null : site.getMarker();
        // The version code is read on every call, so a cached tree built from older type data gets
        // rebuilt.
        final String versionCode = inquiryDao.getInquiryTypeVersionCode();
        if (SITE_INQUIRY_TYPES.containsKey(markerId)) {
            InquiryTypeDTO dto = SITE_INQUIRY_TYPES.get(markerId);
            if (dto.isMatchedVersion(versionCode)) {
                return dto;
            }
        }
        List<InquiryTypeItem> majorTypes = getInquiryTypeItems(markerId, null);
        // With no top-level types, nothing is cached and null is returned.
        if (CollectionUtils.isEmpty(majorTypes)) return null;

        InquiryTypeDTO dto = new InquiryTypeDTO().withVersionCode(versionCode);
        List<InquiryTypeValueDTO> inquiryTypeValueList = getHierarchicalInquiryTypes(markerId, majorTypes);
        // The DAO lists come back in descending priority. Sorting here and in addType puts the DTO
        // in ascending compareTo order.
        inquiryTypeValueList.sort(InquiryTypeValueDTO::compareTo);
        for (InquiryTypeValueDTO value : inquiryTypeValueList) {
            dto.addType(value);
        }
        // Replaces any stale tree for this marker.
        SITE_INQUIRY_TYPES.put(markerId, dto);
        return dto;
    }

    /**
     * Recurses depth first, issuing one DAO query per type for its children and one parent walk
     * per type for its full name. Priority is narrowed with intValue, so it must be non-null.
     */
    protected List<InquiryTypeValueDTO> getHierarchicalInquiryTypes(Long markerId, List<InquiryTypeItem> types) {
        List<InquiryTypeValueDTO> list = new ArrayList<>();
        for (InquiryTypeItem type : CollectionUtils.emptyIfNull(types)) {
            String fullName = getInquiryTypeItemDisplayName(null, type);
            InquiryTypeValueDTO valueDTO = new InquiryTypeValueDTO(type.getPriority().intValue(), type.getId(), type.getDisplayName(), type.getDescription(), fullName);
            List<InquiryTypeItem> subTypes = getInquiryTypeItems(markerId, type);
            if (CollectionUtils.isNotEmpty(subTypes)) {
                List<InquiryTypeValueDTO> subTypeValues = getHierarchicalInquiryTypes(markerId, subTypes);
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
            // Sorts in place by descending priority, so the list returned by the DAO is itself
            // reordered. A null or empty result is returned untouched.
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
        // Each new inquiry gets a fresh ticket number from generateTicketNumber.
        inquiry.setTicketNumber(generateTicketNumber());
        return inquiry;
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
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
        // A null count from the DAO is reported as 0.
        return count != null ? count.intValue() : 0;
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void remove(Inquiry inquiry) {
        inquiryDao.remove(inquiry);
    }

    @Override
    public List<InquiryDetail> getInquiryDetails(Inquiry inquiry, Long lastDetailId, Integer detailSize) {
        // The inquiry must be non-null because its id is read. A null size falls back to
        // DEFAULT_DETAIL_SIZE.
        return inquiryDao.getInquiryDetails(inquiry.getId(), lastDetailId, detailSize == null ? DEFAULT_DETAIL_SIZE : detailSize);
    }

    @Override
    public InquiryDetail findInquiryDetailById(Long inquiryDetailId) {
        return inquiryDao.findInquiryDetailById(inquiryDetailId);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void removeInquiryDetail(InquiryDetail inquiryDetail) {
        inquiryDao.removeInquiryDetail(inquiryDetail);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public Inquiry closeInquiry(Inquiry inquiry, Double rateScore, String rateComment) {
        inquiry.setFinished(true);
        inquiry.setRateScore(rateScore);
        inquiry.setRateComment(rateComment);
        // Calls save on this instance, so the write runs inside closeInquiry's own transaction.
        return save(inquiry);
    }

    @Override
    public String generateTicketNumber() {
        StringBuilder sb = new StringBuilder();
        // If the random generator throws NoSuchAlgorithmException, the exception is dropped and
        // the builder is returned as filled so far, possibly empty.
        try {
            // Four random characters form the prefix of the ticket number.
            sb.append(RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 4, false));
            // A single "S" prints milliseconds without padding, so 7 ms ends the number in "7" and
            // 123 ms ends it in "123".
            sb.append(new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()));
        } catch (NoSuchAlgorithmException ignored) {

        }
        return sb.toString();
    }
}
