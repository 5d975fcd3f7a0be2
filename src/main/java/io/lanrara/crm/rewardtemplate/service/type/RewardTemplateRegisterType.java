/*
 * Serializable key that pairs a reward template type with an alias. Its equals and hashCode
 * compare both fields, so it behaves as a value in hash-based maps and sets.
 */
package io.lanrara.crm.rewardtemplate.service.type;

import java.io.Serializable;
import java.util.Objects;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class RewardTemplateRegisterType implements Serializable {
    protected RewardTemplateType rewardTemplateType;
    protected String alias;

    /**
     * A null rewardTemplateType throws here, since equals is called on it.
     */
    public RewardTemplateRegisterType(RewardTemplateType rewardTemplateType, String alias) {
      this.rewardTemplateType = rewardTemplateType;
      // The alias is kept only for CUSTOM. For any other type it stays null, so ORDER_CONFIRMED
      // registered with aliases "a" and "b" gives two equal keys.
      if (rewardTemplateType.equals(RewardTemplateType.CUSTOM)) {
          this.alias = alias;
      }
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
          return true;
      }
      if (o == null || getClass() != o.getClass()) {
          return false;
      }
      RewardTemplateRegisterType that = (RewardTemplateRegisterType) o;
      return rewardTemplateType.equals(that.rewardTemplateType) &&
             Objects.equals(alias, that.alias);
    }

    @Override
    public int hashCode() {
      return Objects.hash(rewardTemplateType, alias);
    }
}
