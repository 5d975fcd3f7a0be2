package org.dalnovan.core.crm.service;

import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.web.response.Paging;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.core.crm.domain.Inquiry;
import org.dalnovan.core.crm.domain.InquiryAsset;
import org.dalnovan.core.crm.domain.InquiryAttribute;
import org.dalnovan.core.crm.domain.InquiryDetail;
import org.dalnovan.core.crm.domain.InquiryType;
import org.dalnovan.core.crm.domain.dto.InquiryAssetDTO;
import org.dalnovan.core.crm.domain.dto.InquiryDTO;
import org.dalnovan.core.crm.domain.dto.InquiryDetailDTO;
import org.dalnovan.core.crm.domain.dto.InquiryForm;
import org.dalnovan.core.crm.service.exception.InquiryException;
import org.dalnovan.core.crm.service.extension.InquiryFormServiceExtensionHandler;
import org.dalnovan.core.crm.service.extension.InquiryFormServiceExtensionManager;
import org.dalnovan.core.crm.service.type.InquiryErrorType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Customer-facing inquiry operations. createInquiry, modifyInquiry and removeInquiry first let the
 * extension handler act, and the default steps run only when it returns NOT_HANDLED.
 * addInquiryDetail has no extension step.
 */
@Service
public class InquiryFormServiceImpl implements InquiryFormService {
	
	@Autowired
	protected InquiryService inquiryService;
	
	private static final String CREATE_INQUIRY = "CREATE_INQUIRY";

	private static final String MODIFY_INQUIRY = "MODIFY_INQUIRY";

	private static final String ADD_INQUIRY_DETAIL = "ADD_INQUIRY_DETAIL";
	
	@Autowired
	protected InquiryFormServiceExtensionManager extensionManager;

	//@formatter:off
	/**
	 * <p>
	 * 1:1 문의 접수를 처리한다.
	 * 문의 폼의 유효성을 검사한 후 확장 핸들러가 처리하지 않은 경우에만 기본 접수 과정을 수행한다.
	 * 고객이 등록하려고 하는 {@link InquiryType}를 먼저 조회하고 없으면
	 * {@link InquiryErrorType#INQUIRY_TYPE_NOT_FOUND}로 예외를 던진다.
	 * {@link Inquiry}를 생성해 폼의 고객 정보, 문의 유형, 접수번호(4자리 난수 + yyyyMMddHHmmssS)를 설정하고,
	 * 새 {@link InquiryDetail}(등록요청받은 이미지가 있다면 첨부파일객체 {@link InquiryAsset} 포함)을 추가한 뒤 저장한다.
	 * </p>
	 * @param form 접수 요청 {@link InquiryForm}
	 * @exception InquiryException
	 */
	//@formatter:on
	@Override
	@Transactional(value="rcmTransactionManager")
	public void createInquiry(InquiryForm form) throws InquiryException {
		//1:1 문의 폼 객체에 대한 유효성을 검사한다.
		validate(CREATE_INQUIRY, form);
		
		//Custom Extension 처리
		ExtensionResultStatusType resultStatusType = ((InquiryFormServiceExtensionHandler)extensionManager.getProxy()).createInquiry(form);
		if(resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
			//InquiryTypeId를 통해 문의 타입을 가져오고 해당 문의 타입이 null이면 INQUIRY_TYPE_NOT_FOUND 에러메세지 던지고 메소드를 종료한다. 
			InquiryType inquiryType = inquiryService.findInquiryTypeById(form.getInquiryTypeId());
			if(inquiryType == null) {
				throw new InquiryException(InquiryErrorType.INQUIRY_TYPE_NOT_FOUND);
			}
			//Declare Inquiry
			Inquiry inquiry = inquiryService.create();
			inquiry.setCustomer(form.getCustomer());
			inquiry.setInquiryType(inquiryType);
			//Ticket Number 설정
			inquiry.setTicketNumber(generateTicketNumber());  
			// createInquiryDetail sets the detail's inquiry, so both sides of the link are filled
			// before the inquiry is persisted.
			InquiryDetail detail = createInquiryDetail(form, inquiry);
			inquiry.getInquiryDetails().add(detail);
			// persist is used for the new inquiry, while the update paths use save on an existing
			// one.
			inquiryService.persist(inquiry);
		}
	}
	
	/**
	 * <p>
	 * 1:1 문의 접수 및 해당 문의에 대한 추가 문의 등록 처리를 위한
	 * 구현 서비스.<br>
	 * 1:1 문의 접수와 동일한 프로세스이며
	 * 등록 요청한 1:1 문의가 기등록 상태인지 확인후 정상적인 접수정보일 경우
	 * {@link Inquiry#getInquiryDetails()}에 해당 문의의 최신 {@link InquiryDetail}를 객체를 생성하여 추가한다.
	 * </p>
	 * @param form 접수 요청 {@link InquiryForm}
	 * @exception InquiryException
	 * 
	 */
	@Override
	@Transactional(value = "rcmTransactionManager")
	public void addInquiryDetail(InquiryForm form) throws InquiryException {
		//1:1 문의 폼 객체에 대한 유효성을 검사한다.
		validate(ADD_INQUIRY_DETAIL, form);

		//Inquiry Id에 해당하는 inquiry를 조회하고 null일때 INQUIRY_NOT_FOUND 에러메세지 던지고 메소드를 종료한다.
		Inquiry inquiry = inquiryService.findById(form.getInquiryId());
		if(inquiry == null){
			throw new InquiryException(InquiryErrorType.INQUIRY_NOT_FOUND);
		}
		//요청한 문의 고객정보가 조회된 문의의 고객정보와 다를 때 WRONG_CUSTOMER 에러메세지 던지고 메소드를 종료한다.
		if(!inquiry.getCustomer().equals(CustomerUtil.getCustomer())){
			throw new InquiryException(InquiryErrorType.WRONG_CUSTOMER);
		}

		//최신 Detail을 객체를 생성하고 Inquiry의 Detail에 추가해준다. InquiryAsset 객체 역시 가지고 있기 때문에 해당하는 객체 정보 안에 추가한다.
		InquiryDetail detail = createInquiryDetail(form, inquiry);
		inquiry.getInquiryDetails().add(detail);
		// Only existence and ownership are checked here. Unlike modifyInquiry and removeInquiry,
		// details can still be added to a finished or replied inquiry.
		inquiryService.save(inquiry);
	}
	
	/**
	 * Checks run in the order type, existence, replied, owner. For example, an unknown type id
	 * reports INQUIRY_TYPE_NOT_FOUND even when the inquiry id is also unknown. Ownership compares
	 * against CustomerUtil.getCustomer(), not form.getCustomer().
	 */
	@Override
	public void modifyInquiry(InquiryForm form) throws InquiryException {
		//1:1 문의 폼 객체에 대한 유효성을 검사한다.
		this.validate(InquiryFormServiceImpl.MODIFY_INQUIRY, form);

		//Custom Extension 처리
		ExtensionResultStatusType resultStatusType = ((InquiryFormServiceExtensionHandler)extensionManager.getProxy()).modifyInquiry(form);
		if(resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {

			//InquiryTypeId를 통해 문의 타입을 가져오고 해당 문의 타입이 null이면 INQUIRY_TYPE_NOT_FOUND 에러메세지 던지고 메소드를 종료한다.
			InquiryType inquiryType = inquiryService.findInquiryTypeById(form.getInquiryTypeId());
			if(inquiryType == null) {
				throw new InquiryException(InquiryErrorType.INQUIRY_TYPE_NOT_FOUND);
			}

			//Inquiry Id에 해당하는 inquiry를 조회하고 null일때 INQUIRY_NOT_FOUND 에러메세지 던지고 메소드를 종료한다.
			Inquiry inquiry = inquiryService.findById(form.getInquiryId());
			if(inquiry == null){
				throw new InquiryException(InquiryErrorType.INQUIRY_NOT_FOUND);
			}
			// 이미 문의 하기 답변을 받았을 경우 INQUIRY_ALREADY_REPLIED 에러메세지를 던지고 메소드를 종료한다.
			if(inquiry.isFinished() || inquiry.isLegacyReplied()){
				throw new InquiryException(InquiryErrorType.INQUIRY_ALREADY_REPLIED);
			}
			//요청한 문의 고객정보가 조회된 문의의 고객정보와 다를 때 WRONG_CUSTOMER 에러메세지 던지고 메소드를 종료한다. TODO: 구현방식확인
			if(!inquiry.getCustomer().equals(CustomerUtil.getCustomer())){
				throw new InquiryException(InquiryErrorType.WRONG_CUSTOMER);
			}

			// Only fields on the inquiry itself change. Existing details and their assets are left
			// as they were, and the form's upload images are not used.
			inquiry.setPhoneNumber(form.getPhoneNumber());
			inquiry.setEmailAddress(form.getEmailAddress());
			inquiry.setTags(form.getTags());
			inquiry.setTitle(form.getTitle());
			inquiry.setContent(form.getContent());
			inquiry.setInquiryType(inquiryType);

			inquiryService.save(inquiry);
		}
	}

	/**
	 * No validate call, because only the id is used. Since the replied check precedes the owner
	 * check, another customer's answered inquiry reports INQUIRY_ALREADY_REPLIED rather than
	 * WRONG_CUSTOMER.
	 */
	@Override
	public void removeInquiry(Long inquiryId) throws InquiryException {
		//Custom Extension 처리
		ExtensionResultStatusType resultStatusType = ((InquiryFormServiceExtensionHandler)extensionManager.getProxy()).removeInquiry(inquiryId);
		if(resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
			//Inquiry Id에 해당하는 inquiry를 조회하고 null일때 INQUIRY_NOT_FOUND 에러메세지 던지고 메소드를 종료한다.
			Inquiry inquiry = inquiryService.findById(inquiryId);
			if(inquiry == null){
				throw new InquiryException(InquiryErrorType.INQUIRY_NOT_FOUND);
			}
			// 이미 문의 하기 답변을 받았을 경우 INQUIRY_ALREADY_REPLIED 에러메세지를 던지고 메소드를 종료한다.
			if(inquiry.isFinished() || inquiry.isLegacyReplied()){
				throw new InquiryException(InquiryErrorType.INQUIRY_ALREADY_REPLIED);
			}
			//요청한 문의 고객정보가 조회된 문의의 고객정보와 다를 때 WRONG_CUSTOMER 에러메세지 던지고 메소드를 종료한다. TODO: 구현방식확인
			if(!inquiry.getCustomer().equals(CustomerUtil.getCustomer())){
				throw new InquiryException(InquiryErrorType.WRONG_CUSTOMER);
			}

			inquiryService.remove(inquiry);
		}
	}
	
	/**
	 * 전달받은 {@link InquiryForm} 데이터를 이용해 {@link InquiryDetail}객체를 생성한다.
	 * 전달받은 데이터 기반으로 {@link InquiryDetail}와 관련된 {@link InquiryAsset} 객체도 생성된다.
	 * 모든 데이터 구성이 완료 된 {@link InquiryDetail}을 반환한다.
	 * @param form {@link InquiryForm}
	 * @param inquiry {@link Inquiry}
	 * @return {@link InquiryDetail}
	 */
	protected InquiryDetail createInquiryDetail(InquiryForm form, Inquiry inquiry) {
		//1:1 문의 상세 객체를 생성한다.
		InquiryDetail detail = inquiryService.createInquiryDetail();
		detail.setInquiry(inquiry);
		detail.setTitle(form.getTitle());
		detail.setContent(form.getContent());
		detail.setTags(form.getTags());

		// Upload Image 정보가 있다면 해당 정보로 첨부파일 객체를 생성한다.
		if(CollectionUtils.isNotEmpty(form.getUploadImages())){
			// setInquiryAssets is called only when images were sent. Otherwise the detail keeps
			// whatever asset list inquiryService.createInquiryDetail gave it.
			List<InquiryAsset> assets = new ArrayList<>();
			for(InquiryAssetDTO assetDTO : form.getUploadImages()){
				InquiryAsset asset = inquiryService.createInquiryAsset();
				// Each asset points back to its detail, so the link exists before the inquiry is
				// stored.
				asset.setInquiryDetail(detail);
				asset.setName(assetDTO.getName());
				asset.setUrl(assetDTO.getUrl());
				assets.add(asset);
			}
			detail.setInquiryAssets(assets);
		}
		return detail;
	}
	
	/**
	 * 1:1 문의 작업 시점에 문의 폼 데이터에 대한 유효성을 검사한다.
	 * @param form {@link InquiryForm}
	 * @throws InquiryException
	 */
	protected void validate(String operationType, InquiryForm form) throws InquiryException {
		//전송 받은 엔티티의 유효성 검증을 실시한다.
		//문의 유형이 있는지 체크, inquiryTypeID 없을 경우 INQUIRY_TYPE_ID_NOT_EXIST 에러 메세지 던지고 메소드를 종료한다.
		if(form.getInquiryTypeId() == null) {
			// Checks stop at the first failure. For example, a form missing both type id and
			// content reports INQUIRY_TYPE_ID_NOT_EXIST.
			throw new InquiryException(InquiryErrorType.INQUIRY_TYPE_ID_NOT_EXIST);
		}

		//문의 내용(contents)이 전달되었는지 체크, 전달받지 못할 경우 CONTENT_IS_REQUIRED 에러 메세지 던지고 메소드를 종료한다.
		if(StringUtils.isBlank(form.getContent())){
			// isBlank treats null, empty and whitespace-only content alike as missing.
			throw new InquiryException(InquiryErrorType.CONTENT_IS_REQUIRED);
		}

		//고객 정보(customer)가 전달되었는지 체크, 없을 경우 CUSTOMER_IS_REQUIRED 에러 메시지 던지고 메소드를 종료한다.
		if(form.getCustomer() == null){
			throw new InquiryException(InquiryErrorType.CUSTOMER_IS_REQUIRED);
		}
	}
	
	/**
	 * {@link Customer}가 가진 문의 내역을 페이징 조건에 맞게 가져온다. 가져온 문의 내역은 List형태로 반환된다.
	 * @param customer {@link Customer}
	 * @param paging {@link Paging}
	 * @return List of {@link InquiryDTO}
	 */
	@Override
	public List<InquiryDTO> getInquiryDTOs(Customer customer, Paging paging) {
		List<InquiryDTO> inquiryDTOs = new ArrayList<InquiryDTO>();
		
		// The total count is set and paging.init() is called before the page query, so that query
		// receives the initialized paging.
		Integer inquiryTotalCount = inquiryService.getInquiryCountByCustomer(customer, paging);
		paging.setTotalCount(inquiryTotalCount);
		paging.init();

		List<Inquiry> inquiries = inquiryService.getInquiriesByCustomer(customer, paging);
		// A null result from the page query yields an empty list rather than an exception.
		for(Inquiry inquiry : CollectionUtils.emptyIfNull(inquiries)){
			String inquiryType = inquiryService.getInquiryTypeString(null, inquiry.getInquiryType()); 
			
			InquiryDTO inquiryDTO = new InquiryDTO(inquiry.getId(), inquiry.getCustomer(), inquiry.getTicketNumber(), inquiryType)
					.withTitle(inquiry.getTitle())
					.withContent(inquiry.getContent())
					.withFinished(inquiry.isFinished())
					.withLegacyReplied(inquiry.isLegacyReplied())
					.withLegacyRepliedAt(inquiry.getLegacyRepliedAt())
					.withLegacyReply(inquiry.getLegacyReply())
					.withEmailAddress(inquiry.getEmailAddress())
					.withPhoneNumber(inquiry.getPhoneNumber())
					.withCreatedAt(inquiry.getCreatedAt());
				
				if(MapUtils.isNotEmpty(inquiry.getInquiryAttributes())){
					for(InquiryAttribute attribute : inquiry.getInquiryAttributes().values()){
						inquiryDTO.addAttribute(attribute.getName(), attribute.getValue());
					}
				}
				inquiryDTOs.add(inquiryDTO);			
		}
		return inquiryDTOs;
	}
	
	/**
	 * {@link Inquiry#getId()}를 통해 개별 1:1문의 내역 정보를 가져온다.
	 * @param inquiryId {@link Inquiry#getId()}
	 * @return {@link InquiryDTO}
	 */
	@Override
	public InquiryDTO getInquiryDTOById(Long inquiryId) {
		// INQUIRY_NOT_FOUND is not thrown to the caller. It comes back as an InquiryDTO carrying
		// only the error, so callers must check for it.
		try{
			Inquiry inquiry = inquiryService.findById(inquiryId);
			if(inquiry == null){
				throw new InquiryException(InquiryErrorType.INQUIRY_NOT_FOUND);
			}
			String inquiryType = inquiryService.getInquiryTypeString(null, inquiry.getInquiryType());
			InquiryDTO inquiryDTO = new InquiryDTO(inquiry.getId(), inquiry.getCustomer(), inquiry.getTicketNumber(), inquiryType)
			.withRateScore(inquiry.getRateScore())
			.withRateComment(inquiry.getRateComment())
			.withFinished(inquiry.isFinished())
			.withTitle(inquiry.getTitle()).withContent(inquiry.getContent())
			.withFinished(inquiry.isFinished())
			.withLegacyReplied(inquiry.isLegacyReplied())
			.withLegacyRepliedAt(inquiry.getLegacyRepliedAt())
			.withLegacyReply(inquiry.getLegacyReply())
			.withEmailAddress(inquiry.getEmailAddress())
			.withPhoneNumber(inquiry.getPhoneNumber())
			.withInquiryTypeId(inquiry.getInquiryType().getId())
			.withCreatedAt(inquiry.getCreatedAt());				
			
			List<InquiryDetailDTO> details = new ArrayList<>();
			for(InquiryDetail detail : CollectionUtils.emptyIfNull(inquiry.getInquiryDetails())){
				details.add(new InquiryDetailDTO(detail));
			}
			
			if(MapUtils.isNotEmpty(inquiry.getInquiryAttributes())){
				for(InquiryAttribute attribute : inquiry.getInquiryAttributes().values()){
					inquiryDTO.addAttribute(attribute.getName(), attribute.getValue());
				}
			}
			
			inquiryDTO.withInquiryDetails(details);
			return inquiryDTO;
		}catch(InquiryException e){
			return new InquiryDTO().withErrorDTO(e.getError());
		}
	}

	/**
	* Ticket Number 생성(4자리 난수 문자열 + yyyyMMddHHmmssS 형식의 현재 시각)
	* @return 접수번호
	*/
	private String generateTicketNumber() {
		// Four random characters, then the current time. Because S is a single letter,
		// milliseconds are unpadded: 7 ms gives one digit and 250 ms gives three, so the ticket is
		// 19 to 21 characters long.
		StringBuilder sb = new StringBuilder();
		try {
			// 난수 4 자리
			sb.append(RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 4, false));
			// A new SimpleDateFormat is made on each call because instances are not thread-safe.
			sb.append(new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()));
		} catch (NoSuchAlgorithmException e) {

		}
		return sb.toString();
	}

}
