package org.dalnovan.core.crm.service;

import io.lanrara.common.web.response.Paging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.core.crm.dao.InquiryDao;
import org.dalnovan.core.crm.domain.Inquiry;
import org.dalnovan.core.crm.domain.InquiryAsset;
import org.dalnovan.core.crm.domain.InquiryAttribute;
import org.dalnovan.core.crm.domain.InquiryDetail;
import org.dalnovan.core.crm.domain.InquiryType;
import org.dalnovan.core.crm.domain.dto.InquiryTypeDTO;
import org.dalnovan.core.crm.domain.dto.InquiryTypeValueDTO;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InquiryServiceImpl implements InquiryService {

	@Autowired
	protected InquiryDao inquiryDao;
	
	@Autowired
	protected SiteService siteService;
	
	private static final Map<Long, InquiryTypeDTO> SITE_INQUIRY_TYPES = new ConcurrentHashMap<Long, InquiryTypeDTO>(100);
	
	/**
	 * 접수 유일 ID(Inquiry#id)를 이용하여 1:1 문의 엔티티 정보를
	 * 조회한다.
	 * @param inquiryId 1:1 문의 접수번호
	 * @return the value of {@link Inquiry}
	 */
	@Override
	public Inquiry findById(Long inquiryId) {
		return inquiryDao.findById(inquiryId);
	}
	
	/**
	 * {@link Inquiry} 객체에 포함된 데이터를 기반으로 1:1문의 데이터를 저장한다.
	 * @param inquiry {@link Inquiry}
	 * @return 저장된 {@link Inquiry}
	 */
	@Override
	@Transactional(value = "rcmTransactionManager")
	public Inquiry save(Inquiry inquiry) {
		return inquiryDao.save(inquiry);
	}

	/**
	 * 1:1문의 상세 데이터를 저장한다.
	 * @param inquiryDetail {@link InquiryDetail}
	 */
	@Override
	@Transactional(value = "rcmTransactionManager")
	public void saveDetail(InquiryDetail inquiryDetail) {
		inquiryDao.saveDetail(inquiryDetail);
	}

	/**
	 * 1:1문의 상세 엔티티 객체를 생성한다.
	 * @return {@link InquiryDetail}
	 */
	@Override
	public InquiryDetail createInquiryDetail() {
		return inquiryDao.createInquiryDetail();
	}
	
	/**
	 * 1:1 문의 유형 객체를 이용해 상위 유형부터 ' > '로 연결한 전체 문의 유형 이름을 생성한다.
	 * @param strValue 하위 유형까지 이어진 문의 유형 이름
	 * @param inquiryType {@link InquiryType}
	 * @return 전체 문의 유형 이름
	 */
	@Override
	public String getInquiryTypeString(String strValue, InquiryType inquiryType){
		// Builds the name from the leaf upward. A blank strValue marks the starting type, and each
		// parent is put in front. For example, "Refund" under "Order" gives "Order > Refund".
		// inquiryType must not be null.
		if(StringUtils.isBlank(strValue)){
			strValue = inquiryType.getDisplayName();
		}else{
			strValue = inquiryType.getDisplayName()+" > "+strValue;
		}
		// The recursion ends only at a type with no parent, so the parent chain must not loop.
		if(inquiryType.getParentInquiryType() != null){
			strValue = getInquiryTypeString(strValue, inquiryType.getParentInquiryType());
		}
		return strValue;
	}
	
	/**
	 * 서비스 사이트에 정의된 1:1 문의 유형 정보를 DTO구조로 변환하고 변환된 1:1 문의 유형 DTO를 반환한다.
	 * @return {@link InquiryTypeDTO}
	 */
	@Override
	public InquiryTypeDTO getRegisteredInquiryTypes() {
		Site site = this.siteService.getCurrentSite();
		// An admin site uses its own id as the marker. Any other site uses its marker, which may
		// be null.
		Long markerId = site.isAdmin() ? site.getId() : site.getMarker() == null ? null : site.getMarker();
		String versionCode = inquiryDao.getInquiryTypeVersionCode();
		
		//Root 1:1 문의 유형인지를 확인하기 위해 매개 변수 입력 데이터는 NULL로 처리한다.
		//이후 사이트에 등록된 1:1문의 유형 중 서브 카테고리는 재귀내부처리를 이용해서
		//계층 구조를 유지하는 데이터로 변환된다.
		List<InquiryType> majorTypes = getInquiryTypes(markerId, null);
		// Callers get null, not an empty DTO, when the site has no root types.
		if(CollectionUtils.isEmpty(majorTypes)){
			return null;
		}
		
		InquiryTypeDTO dto = new InquiryTypeDTO().withVersionCode(versionCode);
		List<InquiryTypeValueDTO> dtos = getHierarchicalInquiryTypes(markerId, majorTypes);
		// The top-level order comes from InquiryTypeValueDTO's own compareTo, not from the
		// priority sort in getInquiryTypes.
		Collections.sort(dtos, InquiryTypeValueDTO::compareTo);
		for(InquiryTypeValueDTO value:dtos){
			dto.addType(value);
		}
		
		return dto;
	}
	
	/**
	 * 서비스 사이트의 마커 ID를 이용해 대상 1:1 문의 유형들의 하위 유형을 재귀적으로 조회하여
	 * 계층 구조의 DTO로 변환한다.
	 * @param markerId 서비스 사이트(Site)의 마커ID {@link Site}
	 * @param types List of {@link InquiryType}
	 * @return List of {@link InquiryTypeValueDTO}
	 */
	protected List<InquiryTypeValueDTO> getHierarchicalInquiryTypes(Long markerId, List<InquiryType> types){
		List<InquiryTypeValueDTO> list = new ArrayList<InquiryTypeValueDTO>();
		for(InquiryType type : CollectionUtils.emptyIfNull(types)){
			// Each type's full name walks up its whole parent chain again, so cost grows with
			// depth.
			String fullName = getInquiryTypeString(null, type);
			// Priority must not be null, or intValue throws.
			InquiryTypeValueDTO valueDTO = new InquiryTypeValueDTO(type.getPriority().intValue(), type.getId(), type.getDisplayName(), type.getDescription(), fullName);

			// This issues one DAO query per type, including leaf types, to find out whether it has
			// children.
			List<InquiryType> subTypes = getInquiryTypes(markerId, type);
			if(CollectionUtils.isNotEmpty(subTypes)){
				List<InquiryTypeValueDTO> subTypeValues = getHierarchicalInquiryTypes(markerId, subTypes);
				for(InquiryTypeValueDTO subTypeValue : subTypeValues){
					// Subtypes are attached keyed by display name.
					valueDTO.addSubType(subTypeValue.getDisplayName(), subTypeValue);
				}
			}
			list.add(valueDTO);
		}
		return list;
	}

	/**
	 * '서비스 사이트'의 마커 ID와 상위 '1:1 문의 유형'을 이용해 대상 '1:1 문의 유형'의 직속 하위 유형들을
	 * 우선순위 내림차순으로 가져온다.
	 * @param markerId 서비스 사이트(Site)의 마커ID {@link Site}
	 * @param parentInquiryType 1:1 문의 유형(InquiryType)의 상위 유형 
	 * @return List of {@link InquiryType}
	 */
	@Override
	public List<InquiryType> getInquiryTypes(Long markerId, InquiryType parentInquiryType) {
		List<InquiryType> types = inquiryDao.getInquiryTypes(markerId, parentInquiryType);
		if(CollectionUtils.isNotEmpty(types)){
			// Sorts in place, so the DAO must return a mutable list. The order is highest priority
			// first, and Collections.sort is stable, so equal priorities keep the DAO order. A
			// null priority throws.
			Collections.sort(types, (o1, o2)->{
				if(o1.getPriority().intValue()>o2.getPriority().intValue()){
					return -1;
				}else if(o1.getPriority().intValue() == o2.getPriority().intValue()){
					return 0;
				}else{
					return 1;
				}
			});
		}
		return types;
	}
	
	/**
	 * '1:1 문의 유형 ID'를 이용해 '1:1 문의 유형' 엔티티를 조회한다.
	 * @param inquiryTypeId 1:1 문의 유형ID(InquiryType#id)
	 * @return {@link InquiryType}
	 */
	@Override
	public InquiryType findInquiryTypeById(Long inquiryTypeId) {
		return inquiryDao.findInquiryTypeById(inquiryTypeId);
	}


	/**
	 * 1:1문의 접수를 위한 Inquiry 데이터 객체를 생성한다.
	 */
	@Override
	public Inquiry create() {
		return inquiryDao.create();
	}
	
	/**
	 * 1:1문의 접수 프로세스 문의 사진 객체를 생성한다.
	 */
	@Override
	public InquiryAsset createInquiryAsset() {
		return inquiryDao.createInquiryAsset();
	}
	
	/**
	 * 새 1:1문의를 저장한다.
	 */
	@Override
	@Transactional(value = "rcmTransactionManager")
	public void persist(Inquiry inquiry) {
		inquiryDao.persist(inquiry);
	}

	/**
	 * {@link Customer}가 가진 문의 내역을 페이징 조건에 맞게 가져온다. 가져온 문의 내역은 List형태로 반환된다.
	 * @param customer {@link Customer}
	 * @param paging {@link Paging}
	 * @return List of {@link Inquiry}
	 */
	@Override
	public List<Inquiry> getInquiriesByCustomer(Customer customer, Paging paging) {
		return inquiryDao.getInquiriesByCustomer(customer, paging);
	}
	
	@Override
	public Integer getInquiryCountByCustomer(Customer customer, Paging paging) {
		Long count = inquiryDao.getInquiryCountByCustomer(customer, paging);
		// A null count from the DAO becomes 0. A non-null count is narrowed to int, so values
		// above Integer.MAX_VALUE would not fit.
		if(count != null){
			return count.intValue();
		}
		return 0;
	}
	
	/**
	 * 1:1문의 속성 객체를 생성한다.
	 * @return {@link InquiryAttribute}
	 */
	@Override
	public InquiryAttribute createInquiryAttribute() {
		return inquiryDao.createInquiryAttribute();
	}

	/**
	 * 1:1문의 (고객) 삭제 인터페이스 메서드
	 * @param inquiry
	 */
	@Override
	@Transactional(value = "rcmTransactionManager")
	public void remove(Inquiry inquiry) {
		inquiryDao.remove(inquiry);
	}
	
}
