/*
 * Defines the error types raised when reward acquisition information is requested at the
 * presentation layer. Each constant pairs a type code, a Korean description, a message key and an
 * HTTP status. The constructor keeps only the numeric status, which getStatus returns, and
 * getPrefix gives the EnumType base its prefix string.
 */
package io.lanrara.crm.rewardtemplate.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * 보상 정보 조회 시 발생하는 (presentation layer)예외 타입
 */
public class RewardTemplatePresentationErrorType extends EnumType<RewardTemplatePresentationErrorType> implements
    ErrorType {

  public static final RewardTemplatePresentationErrorType NO_CUSTOMER_OR_NULL_CUSTOMER
      =
      new RewardTemplatePresentationErrorType("NO_CUSTOMER_OR_NULL_CUSTOMER",
          "로그인하지 않았거나 회원이 아닌 경우 리워드 획득 정보를 조회할 수 없습니다.",
          "no.customer",
          HttpStatus.FORBIDDEN);

  /**
   * The description says that querying by lastId also needs a page number, so this constant maps
   * that missing input to 400.
   */
  public static final RewardTemplatePresentationErrorType PAGE_NUMBER_REQUIRED
      =
      new RewardTemplatePresentationErrorType("PAGE_NUMBER_REQUIRED",
          "lastId 를 사용하려면 조회할 페이지 번호가 필요합니다.",
          "page.number.required",
          HttpStatus.BAD_REQUEST);

  protected int status;

  @Override
  protected String getPrefix() {
    return "global.type.reward.template.presentation.error.type.";
  }

  public RewardTemplatePresentationErrorType(String type,
      String description,
      String messageKey,
      HttpStatus httpStatus) {
    super(100, type, type, description, messageKey);
    // The HttpStatus is reduced to its numeric code, so FORBIDDEN is stored as 403 and BAD_REQUEST
    // as 400.
    this.status = httpStatus.value();
  }

  @Override
  public int getStatus() {
    return status;
  }

}
