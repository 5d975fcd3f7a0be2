/*
 * Contract for a configuration that produces offer codes for one offer. It combines a name,
 * description, generator, prefix and use limit with the alias, availability window, catalog, soft
 * delete and marketing message traits, plus a list of history records.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.core.offer.domain.Offer;

public interface OfferCodeGenerator extends Serializable, Alias, AvailableDatetime, CatalogAware, SoftDelete, MarketingMessage {

	String NOTIFICATION_TEMPLATE_ALIAS = "offerCodeGenerator";

	Long getId();

	void setId(Long id);

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	String getGenerator();

	void setGenerator(String generator);

	String getPrefix();

	void setPrefix(String prefix);

	Offer getOffer();

	void setOffer(Offer offer);

	Integer getMaxUses();

	void setMaxUses(Integer maxUses);

	List<OfferCodeGeneratorHistory> getOfferCodeGeneratorHistories();

	void setOfferCodeGeneratorHistories(List<OfferCodeGeneratorHistory> offerCodeGeneratorHistories);
}
