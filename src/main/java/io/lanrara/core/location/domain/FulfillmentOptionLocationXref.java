package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;

import org.dalnovan.core.order.domain.FulfillmentOption;

/**
 * Links one fulfillment option to one location; both sides are required, so a row cannot point at
 * only one of them.
 */
public interface FulfillmentOptionLocationXref extends EssentialEntity, SiteAware {

    /**
     * 물류 운송 옵션
     *
     * @return {@link FulfillmentOption}
     */
    FulfillmentOption getFulfillmentOption();

    void setFulfillmentOption(FulfillmentOption fulfillmentOption);

    /**
     * 물류 거점 위치
     *
     * @return {@link Location}
     */
    Location getLocation();

    void setLocation(Location location);
}
