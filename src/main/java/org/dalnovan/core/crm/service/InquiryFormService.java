package org.dalnovan.core.crm.service;

import io.lanrara.common.web.response.Paging;

import java.util.List;

import org.dalnovan.core.crm.domain.dto.InquiryDTO;
import org.dalnovan.core.crm.domain.dto.InquiryForm;
import org.dalnovan.core.crm.service.exception.InquiryException;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 1:1 문의 관련 Controller에서 사용하기 위한 Service. 문의 내역이 존재하는 Controller에서 해당 Service를
 * 사용할 경우 필요한 역할을 수행하게 된다.
 *
 */
public interface InquiryFormService {

	/**
	 * {@link Customer}가 가진 문의 내역을 페이징 조건에 맞게 가져온다. 가져온 문의 내역은 List형태로 반환된다.
	 * @param customer {@link Customer}
	 * @param paging {@link Paging}
	 * @return List of {@link InquiryDTO}
	 */
	public List<InquiryDTO> getInquiryDTOs(Customer customer, Paging paging);
	
	/**
	 * {@link Inquiry#getId()}를 통해 개별 1:1문의 내역 정보를 가져온다.
	 * @param inquiryId {@link Inquiry#getId()}
	 * @return {@link InquiryDTO}
	 */
	public InquiryDTO getInquiryDTOById(Long inquiryId);
	
	/**
	 * 1:1 문의 접수를 위한 서비스 메소드. 문의 접수를 위해 전달된 {@link InquiryForm}에 포함된 정보를
	 * 통해 1:1문의 내역을 생성한다.
	 * @param form {@link InquiryForm}
	 * @throws InquiryException {@link InquiryException}
	 */
	public void createInquiry(InquiryForm form) throws InquiryException;
	
	/**
	 * 기생성된 1:1문의에 추가 질문을 하기 위한 서비스 메소드. 추가 질문을 위해 전달된 {@link InquiryForm}에 포함된 정보를
	 * 통해 1:1문의에 대한 추가 질문을 등록한다.
	 * @param form {@link InquiryForm}
	 * @throws InquiryException {@link InquiryException}
	 */
	public void addInquiryDetail(InquiryForm form) throws InquiryException;
	
	/**
	 * 1:1 문의 수정을 위한 서비스 메소드. 문의 수정을 위해 전달된 {@link InquiryForm}에 포함된 정보를
	 * 통해 1:1 문의내역을 수정한다.
	 * @param form {@link InquiryForm}
	 * @throws InquiryException {@link InquiryException}
	 */
	public void modifyInquiry(InquiryForm form) throws InquiryException;
	
	/**
	 * 1:1 문의 삭제를 위한 서비스 메소드. 문의 삭제를 위해 전달된 문의id를 이용해 1:1 문의내역을 삭제한다.
	 * @param inquiryId {@link Inquiry#getId()}
	 * @throws InquiryException {@link InquiryException}
	 */
	public void removeInquiry(Long inquiryId) throws InquiryException;
}
