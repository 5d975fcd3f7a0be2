/*
 * Issues an offer code in one transaction on "rcmTransactionManager". generate first checks that
 * the generator is active and that the context names an email address or a phone number. It then
 * reloads the generator's offer and builds a random code from the generator's pattern and prefix.
 * It saves an OfferCode whose availability window comes from the context, falling back to the
 * generator, and writes one history row per channel before sending the notifications. If the offer
 * is not found, nothing is saved or sent and null is returned. The finder methods pass straight
 * through to the DAO.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.MapUtil;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.core.offer.dao.OfferCodeGeneratorDao;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.domain.OfferCodeGeneratorHistory;
import io.lanrara.core.offer.domain.OfferCodeGeneratorHistoryImpl;
import io.lanrara.core.offer.domain.dto.OfferCodeGenerateContext;
import io.lanrara.core.offer.service.exception.OfferCodeGeneratorException;

import java.time.LocalDateTime;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmOfferCodeGeneratorService")
public class OfferCodeGeneratorServiceImpl implements OfferCodeGeneratorService {

    @Resource(name = "rcmOfferCodeGeneratorDao")
    protected OfferCodeGeneratorDao offerCodeGeneratorDao;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmNotifyService")
    protected NotifyService notifyService;

    @Transactional("rcmTransactionManager")
    @Override
    public String generate(OfferCodeGenerator offercodeGenerator, OfferCodeGenerateContext context) throws OfferCodeGeneratorException {
        // An inactive generator is rejected with the same message used for a missing one.
        if (!offercodeGenerator.isActive()) {
            throw new OfferCodeGeneratorException("There is no OfferCodeGenerator");
        }
        // A null context is rejected before any getter on it is called, and at least one delivery
        // channel is required.
        if (context == null || (!context.hasEmailAddress() && !context.hasPhoneNumber())) {
            throw new OfferCodeGeneratorException("There is no OfferCodeRecipient");
        }
        Long offerId = offercodeGenerator.getOffer().getId();
        // The offer is looked up again by id through offerService; when this returns null, code
        // stays null and the method returns it without touching storage or notifications.
        Offer offer = offerService.findOfferById(offerId);
        String code = null;
        if (offer != null) {
            // The code is persisted before notifying so that the message model carries the saved
            // OfferCode rather than the bare string.
            code = createOfferCode(offercodeGenerator);
            OfferCode offerCode = saveOfferCode(offercodeGenerator, offer, code, context);
            notifyOfferCodeMessage(context, offerCode);
        }
        return code;
    }

    /**
     * Builds one message on the "offerCodeGenerator" template with model keys name, offerCode and
     * marketingMessage. It sends by email first, then by SMS, once for each channel present in the
     * context, so a context with both gets two notifications.
     */
    protected void notifyOfferCodeMessage(OfferCodeGenerateContext context, OfferCode offerCode) {
        Map<String, Object> modelMap = MapUtil.asMap(new String[]{"name", "offerCode", "marketingMessage"},
                new Object[]{context.getName(), offerCode, context.getMarketingMessage()});
        // context.getCustomer() is dereferenced for the site discriminator, so a customer must be
        // set on the context.
        MessageDTO message = new MessageDTO(NotificationType.EMAIL, context.getCustomer().getSiteDiscriminator())
                .withTemplateAlias("offerCodeGenerator")
                .withModelMap(modelMap);
        if (context.hasEmailAddress()) {
            notifyService.notify(message.withRecipient(NotificationType.EMAIL, context.getName(), context.getEmailAddress()));
        }
        if (context.hasPhoneNumber()) {
            // The SMS send reuses the same message builder, switching its notification type to SMS
            // before adding the phone recipient.
            notifyService.notify(message.withNotificationType(NotificationType.SMS).withRecipient(NotificationType.SMS, context.getName(), context.getPhoneNumber()));
        }
    }

    /**
     * Records one delivery for a channel: generator, channel, recipient and the generator's
     * catalog, stored through the public save method below.
     */
    protected OfferCodeGeneratorHistory saveOfferCodeGeneratorHistory(OfferCodeGenerator offercodeGenerator, NotificationType notificationType, String recipient) {
        OfferCodeGeneratorHistory history = new OfferCodeGeneratorHistoryImpl();
        history.setOfferCodeGenerator(offercodeGenerator);
        history.setNotificationType(notificationType);
        history.setRecipient(recipient);
        history.setCatalog(offercodeGenerator.getCatalog());
        return saveOfferCodeGeneratorHistory(history);
    }

    protected OfferCode saveOfferCode(OfferCodeGenerator offercodeGenerator, Offer offer, String code, OfferCodeGenerateContext context) {
        // Context dates override the generator's; the generator's availableAt goes through
        // LocalDateTimeUtil, while its availableUntil is used as is.
        LocalDateTime availableAt = context.getAvailableAt();
        if (availableAt == null) {
            availableAt = LocalDateTimeUtil.getLocalDateTime(offercodeGenerator.getAvailableAt());
        }
        LocalDateTime availableUntil = context.getAvailableUntil();
        if (availableUntil == null) {
            availableUntil = offercodeGenerator.getAvailableUntil();
        }
        // The new OfferCode instance comes from the offer service's own DAO, not from
        // offerCodeGeneratorDao.
        OfferCode offerCode = offerService.getOfferCodeDao().create();
        offerCode.setOffer(offer);
        offerCode.setMaxUses(offercodeGenerator.getMaxUses());
        offerCode.setOfferCode(code);
        offerCode.setAvailableAt(availableAt);
        offerCode.setAliasGroup(context.getAliasGroup());
        // With no end date the code gets none. An end before the start is raised to the start: for
        // example, a start of 10:00 and an end of 09:00 give both 10:00.
        if (availableUntil != null) {
            if (availableUntil.isBefore(availableAt)) {
                availableUntil = availableAt;
            }
            offerCode.setAvailableUntil(availableUntil);
        }
        offerService.getOfferCodeDao().save(offerCode);
        if (offerCode != null) {
            // One history row per channel, so a recipient with both email and phone yields two
            // rows for a single code.
            if (context.hasEmailAddress()) {
                saveOfferCodeGeneratorHistory(offercodeGenerator, NotificationType.EMAIL, context.getEmailAddress());
            }
            if (context.hasPhoneNumber()) {
                saveOfferCodeGeneratorHistory(offercodeGenerator, NotificationType.SMS, context.getPhoneNumber());
            }
        }
        return offerCode;
    }

    /**
     * The code is derived only from the generator's pattern string and prefix, through RandomUtil.
     */
    private String createOfferCode(OfferCodeGenerator offercodeGenerator) {
        String generator = offercodeGenerator.getGenerator();
        String prefix = offercodeGenerator.getPrefix();
        return RandomUtil.getRandomCode(generator, prefix);
    }

    /**
     * Runs in its own transaction on the same manager used by generate.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public OfferCodeGeneratorHistory saveOfferCodeGeneratorHistory(OfferCodeGeneratorHistory history) {
        return offerCodeGeneratorDao.save(history);
    }

    /**
     * Plain DAO lookups with no transaction annotation.
     */
    @Override
    public OfferCodeGenerator findOfferCodeGeneratorById(Long id) {
        return offerCodeGeneratorDao.findOfferCodeGeneratorById(id);
    }

    @Override
    public OfferCodeGenerator findOfferCodeGeneratorByAlias(String alias) {
        return offerCodeGeneratorDao.findOfferCodeGeneratorByAlias(alias);
    }

    @Override
    public OfferCodeGenerator findOfferCodeGeneratorByOfferId(Long offerId) {
        return offerCodeGeneratorDao.findOfferCodeGeneratorByOfferId(offerId);
    }
}
