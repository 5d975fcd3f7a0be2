package org.dalnovan.core.payment.service.gateway.iamport.dao;

import org.dalnovan.core.payment.service.gateway.iamport.domain.IamportRawResponse;

/**
 * 아임포트 결제 응답 원문을 저장하는 역할을 한다.
 * */
public interface IamportRawResponseDao {
	/**
	 * Saves one raw Iamport response record; the implementation swallows persistence failures
	 * rather than throwing.
	 */
	void persist(IamportRawResponse raw);
}
