/*
 * Seeds three site agreements once for a fixed site id, then checks the views that a controller
 * builds from them. In one transaction, setUp builds each agreement with versions whose date
 * windows place them in force, ended or replaced. The seeding is skipped when the agreement
 * service already returns agreements for the site, so the data outlives each test. The tests ask
 * the controller for agreement views by alias, including a null alias, and for version views by
 * alias and version. They check which versions count as available or previous, and that an unknown
 * alias or version gives a 404 with its own error type.
 */
package io.lanrara.common.site.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.site.domain.SiteAgreementImpl;
import io.lanrara.common.site.domain.SiteAgreementVersionImpl;
import io.lanrara.common.site.domain.dto.SiteAgreementPageViewDTO;
import io.lanrara.common.site.domain.dto.SiteAgreementVersionPageViewDTO;

import java.time.LocalDateTime;
import java.util.Set;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Site agreements as the agreement controller shows them: an agreement with its versions in
 * force and ended (or replaced), found by alias and version.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class SiteAgreementTest {

    /**
     * Every seeded row and every controller call uses this id, and setUp's already-seeded check is
     * keyed on it.
     */
    private static final Long SITE_ID = 912001L;

    @Autowired
    protected ConfigurableApplicationContext context;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    /**
     * Built again before each test by the context's bean factory, so its injected members, such as
     * siteAgreementService, are wired without it being looked up as a registered bean.
     */
    protected AbstractSiteAgreementController controller;

    @BeforeEach
    public void setUp() {
        controller = context.getAutowireCapableBeanFactory().createBean(AbstractSiteAgreementController.class);
        // Seeding runs in a transaction from the named transaction manager, so the em.persist
        // calls below run inside a transaction.
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> {
            // setUp runs before every test and nothing here removes the seeded rows, so without
            // this guard each test would add another copy of the three agreements.
            if (!controller.siteAgreementService.getSiteAgreementValues(SITE_ID).getAgreements().isEmpty()) {
                return;
            }
            // One shared time makes the windows meet exactly: terms 1.0 ends at now minus one day,
            // which is when terms 2.0 starts.
            LocalDateTime now = LocalDateTime.now();
            SiteAgreementImpl terms = agreement("terms", "Terms of use", 1);
            version(terms, "1.0", "Old terms", now.minusYears(1), now.minusDays(1));
            // A null end leaves the version open-ended, so terms 2.0 is the one in force.
            version(terms, "2.0", "New terms", now.minusDays(1), null);
            em.persist(terms);
            SiteAgreementImpl privacy = agreement("privacy", "Privacy", 2);
            version(privacy, "1.0", "Privacy terms", now.minusDays(1), null);
            em.persist(privacy);
            SiteAgreementImpl shipping = agreement("shipping", "Shipping", 3);
            // Shipping 1.0 has no end date, yet the test expects it among the previous versions
            // and 2.0 as the only available one, because 2.0 started later.
            version(shipping, "1.0", "Old shipping terms", now.minusYears(1), null);
            version(shipping, "2.0", "New shipping terms", now.minusDays(1), null);
            em.persist(shipping);
        });
    }

    @Test
    public void agreementIsShownWithItsCurrentAndEndedVersions() {
        SiteAgreementPageViewDTO terms = controller.getSiteAgreementView(SITE_ID, "terms");
        assertEquals("Terms of use", terms.getAgreement().getName());
        assertTrue(terms.getAgreement().getAvailableVersions().containsKey("2.0"));
        assertTrue(terms.getAgreement().getPreviousVersions().containsKey("1.0"));

        // With no alias the view is expected to show terms, the agreement seeded with priority 1.
        assertEquals("terms", controller.getSiteAgreementView(SITE_ID, null).getAgreement().getAlias());

        assertEquals("New terms", controller.getSiteAgreementVersionView(SITE_ID, "terms", "2.0").getVersion().getContent());
        assertEquals("Old terms", controller.getSiteAgreementVersionView(SITE_ID, "terms", "1.0").getVersion().getContent());

        SiteAgreementPageViewDTO shipping = controller.getSiteAgreementView(SITE_ID, "shipping");
        assertEquals(Set.of("2.0"), shipping.getAgreement().getAvailableVersions().keySet());
        assertTrue(shipping.getAgreement().getPreviousVersions().containsKey("1.0"));
    }

    @Test
    public void unknownAgreementOrVersionIsNotFound() {
        // No agreement with this alias is seeded, so the view carries an error instead of an
        // agreement.
        SiteAgreementPageViewDTO missing = controller.getSiteAgreementView(SITE_ID, "refunds");
        assertEquals(404, missing.getError().getStatus());
        assertEquals("NOT_FOUND", missing.getError().getType());

        // The privacy agreement exists but has no version 9.9, which gives a different error type
        // than an unknown alias.
        SiteAgreementVersionPageViewDTO noVersion = controller.getSiteAgreementVersionView(SITE_ID, "privacy", "9.9");
        assertEquals(404, noVersion.getError().getStatus());
        assertEquals("VERSION_NOT_FOUND", noVersion.getError().getType());
    }

    private SiteAgreementImpl agreement(String alias, String name, int priority) {
        SiteAgreementImpl agreement = new SiteAgreementImpl();
        agreement.setSiteId(SITE_ID);
        agreement.setAlias(alias);
        agreement.setName(name);
        agreement.setPriority(priority);
        return agreement;
    }

    /**
     * Sets the version's back-reference and adds it to the agreement's collection but never
     * persists it; setUp persists only the agreement, after all its versions are added.
     */
    private void version(SiteAgreementImpl agreement, String name, String content, LocalDateTime from, LocalDateTime until) {
        SiteAgreementVersionImpl version = new SiteAgreementVersionImpl();
        version.setSiteAgreement(agreement);
        version.setVersion(name);
        version.setContent(content);
        version.setAvailableAt(from);
        version.setAvailableUntil(until);
        agreement.getVersions().add(version);
    }
}
