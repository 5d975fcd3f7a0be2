/*
 * Issues offer codes from a generator's settings and delivers them. generate checks that the
 * generator is active and that the recipient has an email address or phone number, then reloads
 * the offer. It builds a random code from the generator's pattern and prefix and saves it with the
 * generator's usage limit and availability window. It then writes one history row per contact
 * channel and sends the code by email and/or SMS. The customer overload and the history writes go
 * through the injected OfferCodeGeneratorService bean rather than this, so Spring applies the
 * called method's transaction settings.
 */
package org.dalnovan.core.offer.service;

import io.lanrara.common.notification.domain.dto.MessageDTO;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.MapUtil;
import io.lanrara.common.util.RandomUtil;

import java.time.LocalDateTime;
import java.util.Map;

import org.dalnovan.core.offer.dao.OfferCodeGeneratorDao;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferCodeGenerator;
import org.dalnovan.core.offer.domain.OfferCodeGeneratorHistory;
import org.dalnovan.core.offer.domain.OfferCodeGeneratorHistoryImpl;
import org.dalnovan.core.offer.domain.OfferCodeImpl;
import org.dalnovan.core.offer.domain.dto.OfferCodeRecipientDTO;
import org.dalnovan.core.offer.service.exception.OfferCodeGeneratorException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OfferCodeGeneratorServiceImpl implements OfferCodeGeneratorService {

    @Autowired
    protected OfferCodeGeneratorDao offerCodeGeneratorDao;

    @Autowired
    protected OfferService offerService;

    @Autowired
    protected NotifyService notifyService;

    /**
     * Used for calls to this service's own public methods so they pass through the Spring bean;
     * history saves thus run under rcmTransactionManager while generate runs under
     * blTransactionManager.
     */
    @Autowired
    protected OfferCodeGeneratorService offerCodeGeneratorService;

    @Override
    public String generate(OfferCodeGenerator offerCodeGenerator, Customer customer)
            throws OfferCodeGeneratorException {
        // The customer becomes the recipient, and generate then needs it to carry an email address
        // or phone number.
        return offerCodeGeneratorService.generate(offerCodeGenerator, new OfferCodeRecipientDTO(customer));
    }

    @Transactional("blTransactionManager")
    @Override
    public String generate(
            OfferCodeGenerator offercodeGenerator,
            OfferCodeRecipientDTO recipientDTO) throws OfferCodeGeneratorException {
        // Inactive generators are rejected before any lookup or write.
        if (!offercodeGenerator.isActive()) {
            throw new OfferCodeGeneratorException("There is no OfferCodeGenerator");
        }

        // A recipient with neither channel is rejected because the code could not be delivered;
        // one channel is enough.
        if (recipientDTO == null || (!recipientDTO.hasEmailAddress() && !recipientDTO.hasPhoneNumber())) {
            throw new OfferCodeGeneratorException("There is no OfferCodeRecipient");
        }

        Long offerId = offercodeGenerator.getOffer().getId();
        // The offer is re-read by id through the offer DAO; if it no longer exists, nothing is
        // saved or sent and the method returns null.
        Offer offer = offerService.getOfferDao().readOfferById(offerId);

        String code = null;

        if (offer != null) {
            code = createOfferCode(offercodeGenerator);
            OfferCode offerCode = saveOfferCode(offercodeGenerator, offer, code, recipientDTO);

            notifyOfferCodeMessage(recipientDTO, offerCode);
        }
        return code;
    }

    protected void notifyOfferCodeMessage(
            OfferCodeRecipientDTO recipientDTO,
            OfferCode offerCode) {
        // The template gets the recipient's name and the whole OfferCode entity under the keys
        // name and offerCode.
        Map<String, Object> modelMap = MapUtil.asMap(new String[] { "name", "offerCode" }, new Object[] {
                recipientDTO.getName(), offerCode });


        // The message starts as an email scoped by the customer's site discriminator, so the
        // recipient must carry a customer.
        MessageDTO message =
                new MessageDTO(NotificationType.EMAIL, recipientDTO.getCustomer().getSiteDiscriminator())
                        .withTemplateAlias("offerCodeGenerator")
                        .withModelMap(modelMap);

        if (recipientDTO.hasEmailAddress()) {
            notifyService.notify(message.withRecipient(recipientDTO.getEmailAddress()));
        }

        // When both channels are present the code goes out twice: first by email, then by SMS to
        // the phone number.
        if (recipientDTO.hasPhoneNumber()) {
            notifyService.notify(
                    message.withNotificationType(NotificationType.SMS)
                            .withRecipient(recipientDTO.getPhoneNumber()));
        }
    }


    protected OfferCodeGeneratorHistory saveOfferCodeGeneratorHistory(
            OfferCodeGenerator offercodeGenerator,
            NotificationType notificationType,
            String recipient) {
        // Each history row ties together the generator, the channel and the recipient, and copies
        // the generator's catalog.
        OfferCodeGeneratorHistory history = new OfferCodeGeneratorHistoryImpl();
        history.setOfferCodeGenerator(offercodeGenerator);
        history.setNotificationType(notificationType);
        history.setRecipient(recipient);
        history.setCatalog(offercodeGenerator.getCatalog());
        return offerCodeGeneratorService.saveOfferCodeGeneratorHistory(history);
    }

    protected OfferCode saveOfferCode(
            OfferCodeGenerator offercodeGenerator,
            Offer offer,
            String code,
            OfferCodeRecipientDTO recipientDTO) {
        // The start is converted to a LocalDateTime by LocalDateTimeUtil. The end is used as
        // returned and may be null, in which case the code gets no end date.
        LocalDateTime availableAt = LocalDateTimeUtil.getLocalDateTime(offercodeGenerator.getAvailableAt());
        LocalDateTime availableUntil = offercodeGenerator.getAvailableUntil();

        OfferCode offerCode = new OfferCodeImpl();
        offerCode.setOffer(offer);
        offerCode.setMaxUses(offercodeGenerator.getMaxUses());
        offerCode.setOfferCode(code);
        offerCode.setAvailableAt(availableAt);
        // For example, a start of 10:00 with an end of 09:00 stores an end of 10:00, a window of
        // zero length.
        if (availableUntil != null) {
            // never let the end of availability precede its start
            if (availableUntil.isBefore(availableAt)) {
                availableUntil = availableAt;
            }
            offerCode.setAvailableUntil(availableUntil);
        }
        // History is written after the code is saved, one row per channel the recipient has, so a
        // recipient with both email and phone gets two rows.
        offerService.getOfferCodeDao().save(offerCode);

        if (offerCode != null) {
            if (recipientDTO.hasEmailAddress()) {
                saveOfferCodeGeneratorHistory(offercodeGenerator, NotificationType.EMAIL, recipientDTO.getEmailAddress());
            }

            if (recipientDTO.hasPhoneNumber()) {
                saveOfferCodeGeneratorHistory(offercodeGenerator, NotificationType.SMS, recipientDTO.getPhoneNumber());
            }
        }

        return offerCode;
    }

    private String createOfferCode(OfferCodeGenerator offercodeGenerator) {
        String generator = offercodeGenerator.getGenerator();
        String prefix = offercodeGenerator.getPrefix();

        // The generator's pattern and prefix together decide the form of the code returned by
        // RandomUtil.
        return RandomUtil.getRandomCode(generator, prefix);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public OfferCodeGeneratorHistory saveOfferCodeGeneratorHistory(OfferCodeGeneratorHistory offerCodeGeneratorHistory) {
        return offerCodeGeneratorDao.save(offerCodeGeneratorHistory);
    }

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
