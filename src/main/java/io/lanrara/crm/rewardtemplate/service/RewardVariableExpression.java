/*
 * Exposes reward helpers to view templates under the name "reward". The one helper reports how
 * many whole days remain on the unexpired reward that lasts longest.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.crm.rewardtemplate.service.dto.RewardResultDTO;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Component;

@Component("rcmRewardVariableExpression")
public class RewardVariableExpression implements BroadleafVariableExpression {

    private static final String NAME = "reward";

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Only rewards whose end time is still in the future count. Days are whole days from now,
     * rounded down.
     */
    public String getRecentAvailableRewardDay(List<RewardResultDTO> rewardResults) {
        String result = null;
        LocalDateTime now = LocalDateTime.now();
        long restDay = 0;
        // A null or empty list skips the loop, and restDay stays 0.
        if (rewardResults != null && rewardResults.size() > 0) {
            for (RewardResultDTO reward : rewardResults) {

                //not expired
                if (now.isBefore(reward.getAvailableUntil())) {

                    //calculate restDay
                    long tmpRestDay = ChronoUnit.DAYS.between(now, reward.getAvailableUntil());

                    //find max restDay (reward expires last days)
                    if (tmpRestDay > restDay) {
                        // Keeps the largest count. For end times 2 days 5 hours and 6 days away,
                        // the result is "6".
                        restDay = tmpRestDay;
                    }
                }
            }
        }

        // Zero also covers rewards with less than one day left, so those give null rather than
        // "0".
        if (restDay != 0) {
            result = restDay + "";
        }

        return result;
    }
}
