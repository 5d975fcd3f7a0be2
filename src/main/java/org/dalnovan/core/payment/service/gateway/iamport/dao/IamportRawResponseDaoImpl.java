/*
 * Saves an Iamport raw response entity through the platform entity manager, inside a transaction
 * it runs by hand with the transaction manager bean named rcmTransactionManager. persist opens or
 * joins a transaction, persists the entity, and then finalizes the same status. If anything fails,
 * it logs the raw text and finalizes the status on the failure path instead of rethrowing.
 */
package org.dalnovan.core.payment.service.gateway.iamport.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.logging.Logger;

import javax.annotation.Resource;

import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.core.payment.service.gateway.iamport.domain.IamportRawResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

@Repository
public class IamportRawResponseDaoImpl implements IamportRawResponseDao {
	private static final Logger log = Logger.getLogger(IamportRawResponseDaoImpl.class.getName());
	
	@Autowired
	protected PlatformEntityManager em;
	
	@Resource(name = "rcmTransactionManager")
	protected JpaTransactionManager transactionManager;

	@Override
	public void persist(IamportRawResponse response) {
		// PROPAGATION_REQUIRED joins a transaction already active on this thread, or starts a new
		// one if there is none.
		TransactionStatus status = TransactionUtils.createTransaction("createSandBox", TransactionDefinition.PROPAGATION_REQUIRED, transactionManager);
		try{
			em.persist(response);
			// false marks the success path; if this call itself throws, the catch below finalizes
			// the same status a second time with true.
			TransactionUtils.finalizeTransaction(status, transactionManager, false);
		}catch(Exception e){
			// Logs only the raw response body, at warning level, not the exception; persist then
			// returns normally, so callers cannot tell a failed save from a successful one.
			log.warning("Save IamportResponse got error - original request messages are below \n" + response.getRawResponse());
			TransactionUtils.finalizeTransaction(status, transactionManager, true);
		}
	}
}
