/*
 * Defines the error constants for reward template handling as EnumType instances that also
 * implement ErrorType. Each constant pairs a code, a description, a message key and an HTTP
 * status, and getStatus reports that status as a plain number. The missing process service maps to
 * a server error, while a missing template type or source ID maps to a bad request.
 */
package io.lanrara.crm.rewardtemplate.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class RewardTemplateErrorType extends EnumType<RewardTemplateErrorType> implements ErrorType {
    public static final RewardTemplateErrorType NO_REWARD_TEMPLATE_PROCESS_SERVICE =
        new RewardTemplateErrorType("NO_REWARD_TEMPLATE_PROCESS_SERVICE", "RewardTemplate 을 수행할 서비스가 등록되지 않았습니다. rcmRewardTemplateProcessService 를 등록해 주세요.",
                                    "no.reward.template.process.service",
                                    HttpStatus.INTERNAL_SERVER_ERROR);
    public static final RewardTemplateErrorType NO_REWARD_TEMPLATE_TYPE = new RewardTemplateErrorType("NO_REWARD_TEMPLATE_TYPE", "RewardTemplateType 이 없습니다.",
                                                                                                      "no.reward.template.type",
                                                                                                      HttpStatus.BAD_REQUEST);
    public static final RewardTemplateErrorType NO_SOURCE_ID = new RewardTemplateErrorType("NO_SOURCE_ID", "Source ID 는 필수로 전달해야 합니다.", "no.source.id",
                                                                                           HttpStatus.BAD_REQUEST);

    /**
     * Numeric HTTP code taken from the HttpStatus at construction, e.g. 400 for BAD_REQUEST.
     */
    protected int status;

    public RewardTemplateErrorType(String type, String description, String messageKey, HttpStatus status) {
      // Every error constant gets the same order, 100, and its code is passed as both type and
      // friendly type.
      super(100, type, type, description, messageKey);
      // The status argument must not be null, because value() is called on it here.
      this.status = status.value();
    }

    @Override
    public int getStatus() {
      return status;
    }
}
