package org.dalnovan.core.crm.service;

import io.lanrara.common.web.response.Paging;

import java.util.List;

import org.dalnovan.core.crm.domain.Inquiry;
import org.dalnovan.core.crm.domain.InquiryAsset;
import org.dalnovan.core.crm.domain.InquiryAttribute;
import org.dalnovan.core.crm.domain.InquiryDetail;
import org.dalnovan.core.crm.domain.InquiryType;
import org.dalnovan.core.crm.domain.dto.InquiryTypeDTO;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 1:1문의 내역을 위한 Service, 1:1문의 접수 처리 및 1:1 문의, 문의 상세에 대한 
 * 저장, 업데이트를 위한 기능 인터페이스를 제공한다.
 * 
 * @see Inquiry
 * @see InquiryDetail
 */
public interface InquiryService {
	/**
	 * 접수 유일 ID(Inquiry#id)를 이용하여 1:1 문의 엔티티 정보를
	 * 조회한다.
	 * @param inquiryId 1:1 문의 접수번호
	 * @return the value of {@link Inquiry}
	 */
	public Inquiry findById(Long inquiryId);
	
	/**
	 * {@link Inquiry} 객체에 포함된 데이터를 기반으로 1:1문의 데이터를 저장한다.
	 * @param inquiry {@link Inquiry}
	 * @return 저장된 {@link Inquiry}
	 */
	public Inquiry save(Inquiry inquiry);
	
	/**
	 * 1:1문의 상세 데이터를 저장한다.
	 * @param inquiryDetail {@link InquiryDetail}
	 */
	public void saveDetail(InquiryDetail inquiryDetail);
	
	/**
	 * 1:1문의 상세 엔티티 객체를 생성한다.
	 * @return {@link InquiryDetail}
	 */
	public InquiryDetail createInquiryDetail();
	/**
	 * 1:1 문의 유형 객체를 이용해 상위 유형부터 ' > '로 연결한 전체 문의 유형 이름을 생성한다.
	 * @param strValue 하위 유형까지 이어진 문의 유형 이름
	 * @param inquiryType {@link InquiryType}
	 * @return 전체 문의 유형 이름
	 */
	public String getInquiryTypeString(String strValue, InquiryType inquiryType);
	
	/**
	 * 서비스 사이트에 정의된 1:1 문의 유형 정보를 DTO구조로 변환하고 변환된 1:1 문의 유형 DTO를 반환한다.
	 * @return {@link InquiryTypeDTO} 
	 */
	public InquiryTypeDTO getRegisteredInquiryTypes();
	
	/**
	 * '서비스 사이트'의 마커 ID와 상위 '1:1 문의 유형'을 이용해 대상 '1:1 문의 유형'의 직속 하위 유형들을 가져온다.
	 * @param markerId 서비스 사이트(Site)의 마커ID
	 * @param parentInquiryType 1:1 문의 유형(InquiryType)의 상위 유형 
	 * @return List of {@link InquiryType}
	 */
	public List<InquiryType> getInquiryTypes(Long markerId, InquiryType parentInquiryType);
	
	/**
	 * '1:1 문의 유형 ID'를 이용해 '1:1 문의 유형' 엔티티를 조회한다.
	 * @param inquiryTypeId 1:1 문의 유형ID(InquiryType#id)
	 * @return {@link InquiryType}
	 */
	public InquiryType findInquiryTypeById(Long inquiryTypeId);
	
	/**
	 * 1:1문의 접수를 위한 Inquiry 데이터 객체를 생성한다.
	 */
	public Inquiry create();
	/**
	 * Creates a new inquiry photo object for the submission process. The implementation takes it
	 * from the DAO and does not store it.
	 */
	public InquiryAsset createInquiryAsset();
	
	/**
	 * 새 1:1문의를 저장한다.
	 * 
	 * @param inquiry {@link Inquiry}
	 */
	public void persist(Inquiry inquiry);

	/**
	 * {@link Customer}가 가진 문의 내역을 페이징 조건에 맞게 가져온다. 가져온 문의 내역은 List형태로 반환된다.
	 * @param customer {@link Customer}
	 * @param paging {@link Paging}
	 * @return List of {@link Inquiry}
	 */
	public List<Inquiry> getInquiriesByCustomer(Customer customer, Paging paging);
	/**
	 * Counts the customer's inquiries under the same paging conditions as getInquiriesByCustomer.
	 * InquiryServiceImpl returns 0 instead of null when the DAO yields no count.
	 */
	public Integer getInquiryCountByCustomer(Customer customer, Paging paging);
	
	/**
	 * 1:1문의 속성 객체를 생성한다.
	 * @return {@link InquiryAttribute}
	 */
	public InquiryAttribute createInquiryAttribute();

	
	/**
	 * Deletes a customer inquiry. In InquiryServiceImpl this runs inside a transaction on
	 * rcmTransactionManager.
	 */
	public void remove(Inquiry inquiry);
	
}
