/*
 * Wraps a RewardTemplatePresentationErrorType in an ErrorTypeException, so the thrown exception
 * carries the error type's status and message key.
 */
package io.lanrara.crm.rewardtemplate.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * 보상 정보 조회 시 발생하는 예외
 */
public class RewardTemplatePresentationException extends ErrorTypeException {

  protected RewardTemplatePresentationErrorType errorType;

  public RewardTemplatePresentationException(RewardTemplatePresentationErrorType errorType) {
    super(errorType);
  }

}
