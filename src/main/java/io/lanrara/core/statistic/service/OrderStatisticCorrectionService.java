/*
 * Bean type for the startup order statistic correction service.
 */
package io.lanrara.core.statistic.service;

public interface OrderStatisticCorrectionService {

}
