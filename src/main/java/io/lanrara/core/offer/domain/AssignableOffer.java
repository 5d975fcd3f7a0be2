/*
 * Declares an offer that can be assigned or downloaded. It adds a name, code, image, download
 * limit and duration policy to an Offer, and holds rule cross-references under keys. The two
 * default methods work out the window an assignment covers. The duration type computes the start
 * from availableAt and the end from availableUntil, each first converted to LocalDateTime. The end
 * also uses the day count from getUptoDay.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.offer.service.type.AssignableOfferDownloadType;
import io.lanrara.core.offer.service.type.AssignableOfferDurationType;

import java.time.LocalDateTime;
import java.util.Map;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.core.offer.domain.Offer;

public interface AssignableOffer extends EssentialEntity, SoftDelete, CatalogAware, AvailableDatetime, Priority {
    /**
     * Region name used by the entity's second-level cache and by the cache on its rule
     * cross-reference map.
     */
    String CACHE_REGION_NAME = "blAssignableOffers";
    String CACHE_QUERY_REGION_NAME = "query.AssignableOffer";
    /**
     * Region the admin evicts, as a contextual region, whenever an AssignableOfferImpl is merged
     * there.
     */
    String CACHE_CONTEXT_REGION_NAME = "blAssignableOfferValues";
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_AssignableOffer";
    /**
     * The offer lookup in AssignableOfferImpl repeats this string as a literal, so the two must
     * stay identical.
     */
    String ADMIN_CRITERIA_LOOKUP_OFFER = "AssignableOfferLookupOffer";

    @Override
    String getName();

    @Override
    void setName(final String name);

    @Override
    String getMarketingMessage();

    @Override
    void setMarketingMessage(final String marketingMessage);

    /**
     * 고유 번호
     *
     * @return
     */
    String getCode();

    void setCode(final String code);

    /**
     * Boxed type, but the entity implementation never returns null here: a missing value reads as
     * true.
     */
    Boolean isActiveCustomerOnly();

    void setActiveCustomerOnly(final Boolean activeCustomerOnly);

    Media getImage();

    void setImage(final Media image);

    String getImageUrl();

    /**
     * 할인 정책
     *
     * @return
     */
    Offer getOffer();

    void setOffer(final Offer offer);

    Boolean isForced();

    void setForced(final Boolean forced);

    /**
     * 최대 다운로드 수
     *
     * @return
     */
    Integer getMaxDownloadCount();

    void setMaxDownloadCount(final Integer maxDownloadCount);

    /**
     * 할인 기간
     *
     * @return
     */
    AssignableOfferDurationType getDurationType();

    void setDurationType(final AssignableOfferDurationType durationType);

    Integer getUptoDay();

    void setUptoDay(final Integer uptoDay);

    /**
     * The duration type is dereferenced with no null check, so getDurationType must always yield a
     * value.
     */
    default LocalDateTime getStartDateOnAssign() {
        return getDurationType().getStartDate(LocalDateTimeUtil.getLocalDateTime(getAvailableAt()));
    }

    /**
     * Unlike the start, the end also receives getUptoDay, which may be null; the duration type
     * decides how a null day count is treated.
     */
    default LocalDateTime getEndDateOnAssign() {
        return getDurationType().getEndDate(LocalDateTimeUtil.getLocalDateTime(getAvailableUntil()),
                getUptoDay());
    }

    AssignableOfferDownloadType getAssignableOfferDownloadType();

    void setAssignableOfferDownloadType(
            final AssignableOfferDownloadType assignableOfferDownloadType);

    Map<String, AssignableOfferRuleXref> getAssignableOfferRuleXrefs();

    void setAssignableOfferRuleXrefs(
            final Map<String, AssignableOfferRuleXref> assignableOfferRuleXrefs);
}
