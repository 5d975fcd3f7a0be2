package io.lanrara.common.jpa.domain.template;

/**
 * Template marker RewardConfiguration.
 */
public interface RewardConfiguration {
}
