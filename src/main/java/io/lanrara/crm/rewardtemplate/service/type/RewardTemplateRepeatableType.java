/*
 * Three repeat policies for reward templates as EnumType constants: ALWAYS, PERIODIC and NEVER,
 * with orders 100, 200 and 300. Each has an English friendly name, a description and a short
 * message key.
 */
package io.lanrara.crm.rewardtemplate.service.type;

import io.lanrara.common.enumeration.EnumType;

public class RewardTemplateRepeatableType extends EnumType<RewardTemplateRepeatableType> {
  public static final RewardTemplateRepeatableType ALWAYS =
          new RewardTemplateRepeatableType(100, "ALWAYS", "Always repeatable", "항상 적용", "always");
  public static final RewardTemplateRepeatableType PERIODIC =
          new RewardTemplateRepeatableType(200, "PERIODIC", "Periodic repeatable", "기간 별 1회", "periodic");
  public static final RewardTemplateRepeatableType NEVER =
          new RewardTemplateRepeatableType(300, "NEVER", "Never repeatable", "반복 적용 안 함", "never");

  @Override
  protected String getPrefix() {
    // Prefix specific to repeat policies, kept apart from the one used by RewardTemplateType.
    return "global.type.reward.template.repeatable.type.";
  }

  public RewardTemplateRepeatableType(int order, String type, String friendlyType, String description, String messageKey) {
    super(order, type, friendlyType, description, messageKey);
  }
}
