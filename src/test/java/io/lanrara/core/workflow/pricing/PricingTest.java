/*
 * Runs the pricing processor against carts built by the shared fixtures and checks the priced
 * amounts. Each test creates its own cart, fulfillment option or offer codes, then loads the order
 * inside fixtures.inTransaction. It attaches what the test needs and prices the order either
 * through pricing.doActivities or through orderService.save with pricing requested. The figures
 * are returned out of the transaction before any assertion runs. Both sides of each comparison
 * pass through amount(...), so the expected strings and the computed Money are converted the same
 * way.
 */
package io.lanrara.core.workflow.pricing;

import static io.lanrara.core.order.service.OrderTestFixtures.amount;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.util.type.ModifierType;
import io.lanrara.core.offer.service.ApplyOfferService;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.type.FulfillmentOptionType;
import io.lanrara.core.price.DynamicPriceFilter;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceModifierImpl;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXref;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXrefImpl;
import io.lanrara.core.price.service.DynamicPriceContextService;
import io.lanrara.core.price.service.DynamicPriceService;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import io.lanrara.common.workflow.WorkflowException;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.vendor.service.exception.FulfillmentPriceException;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferCodeImpl;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.dalnovan.core.offer.domain.OfferItemCriteria;
import org.dalnovan.core.offer.domain.OfferItemCriteriaImpl;
import org.dalnovan.core.offer.domain.OfferQualifyingCriteriaXref;
import org.dalnovan.core.offer.domain.OfferQualifyingCriteriaXrefImpl;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The "pricing" processor prices an order: its items from their SKUs, the offers of its codes, the
 * charges of its fulfillment groups (and their offers), its subtotal and total.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PricingTest {

    /**
     * Processor under test: doActivities runs its activities on the given order, and getSeedData
     * on the result hands back the priced order.
     */
    @Resource(name = "pricing")
    Processor<Order, Order> pricing;

    @Resource(name = "rcmDynamicPriceService")
    DynamicPriceService dynamicPriceService;

    @Resource(name = "rcmDynamicPriceContextService")
    DynamicPriceContextService dynamicPriceContextService;

    @Resource(name = "rcmDynamicPriceFilter")
    DynamicPriceFilter dynamicPriceFilter;

    @Resource(name = "blOrderService")
    OrderService orderService;

    @Resource(name = "blOfferService")
    OfferService offerService;

    @Resource(name = "blCatalogService")
    CatalogService catalogService;

    @Resource(name = "rcmCartService")
    CartService cartService;

    @Resource(name = "rcmApplyOfferService")
    ApplyOfferService applyOfferService;

    /**
     * Used to load fulfillment options by id inside a transaction, so the group is given an
     * instance from the current persistence context.
     */
    @PersistenceContext
    EntityManager em;

    @Resource
    OrderTestFixtures fixtures;

    /**
     * Two 9000 items give an 18000 subtotal; the 10 percent order offer takes 1800 and the fixed
     * option adds 2500, so the total is 18000 - 1800 + 2500 = 18700.
     */
    @Test
    void pricingPricesItemsOffersFulfillmentAndTotal() throws Exception {
        Order cart = fixtures.cartWith("pricing", "10000", 2);
        Sku sku = ((org.dalnovan.core.order.domain.DiscreteOrderItem) firstItem(cart)).getSku();
        sku.setSalePrice(new Money(new BigDecimal("9000")));
        // Saved before the transaction, so the order loaded inside it is priced from the 9000 sale
        // price.
        catalogService.saveSku(sku);
        FulfillmentOption option = option("pricing", FulfillmentOptionType.FIXED, "2500");
        OfferCode code = code(OfferType.ORDER, OfferDiscountType.PERCENT_OFF, "10");

        Money[] result = fixtures.inTransaction(() -> {
            Order order = orderService.findOrderById(cart.getId());
            // The option was created outside this transaction; em.find loads it into the current
            // persistence context before it is set on the group.
            order.getFulfillmentGroups().get(0).setFulfillmentOption(em.find(FulfillmentOptionImpl.class, option.getId()));
            order.addOfferCode(offerService.findOfferCodeById(code.getId()));
            try {
                // The second argument asks the save to price the order, and the returned order
                // carries the priced values; PricingException is checked, so it is rethrown
                // unchecked to leave the lambda.
                order = orderService.save(order, true);
            } catch (PricingException e) {
                throw new IllegalStateException(e);
            }
            OrderItem item = order.getOrderItems().get(0);
            // Values are copied out in a fixed order that the asserts below index by position.
            return new Money[] {item.getSalePrice(), order.getSubTotal(), order.getOrderAdjustmentsValue(),
                    order.getTotalFulfillmentCharges(), order.getTotal(), order.getFulfillmentGroupItems().get(0).getTotalItemAmount(),
                    order.getFulfillmentGroupItems().get(0).getTotalItemTaxableAmount()};
        });
        assertEquals(amount("9000"), amount(result[0]));
        assertEquals(amount("18000"), amount(result[1]));
        assertEquals(amount("1800"), amount(result[2]));
        assertEquals(amount("2500"), amount(result[3]));
        assertEquals(amount("18700"), amount(result[4]));
        // the fulfillment group item bears the order's offer: what is paid for it
        assertEquals(amount("18000"), amount(result[5]));
        // Taxable amount is the item amount less the order offer: 18000 - 1800 = 16200.
        assertEquals(amount("16200"), amount(result[6]));
    }

    /**
     * An item offer over two items is recorded once on the order, and a quantity change prices the
     * order again with the offer kept.
     */
    @Test
    void itemOfferOverTwoItemsIsPricedAgainOnAQuantityChange() throws Exception {
        // Two 12000 items plus one 8000 item give 32000, and 10 percent off each unit's sale price
        // makes 28800; once the first item goes to quantity 4 the total is (48000 + 8000) * 0.9 =
        // 50400.
        Order cart = fixtures.cartWith("pricing-item-offer", "12000", 2);
        Customer customer = cart.getCustomer();
        Product tea = fixtures.product("pricing-item-offer", "8000");
        cartService.addCart(customer, new CartOperationForm().withOrderId(cart.getId()).withProductId(tea.getId()).withQuantity(1));
        OfferCode code = code(OfferType.ORDER_ITEM, OfferDiscountType.PERCENT_OFF, "10");
        // Set on the already saved offer and saved again, so the discount is taken from sale
        // prices.
        code.getOffer().setApplyDiscountToSalePrice(true);
        offerService.save(code.getOffer());

        // The code is applied by its string inside a transaction.
        fixtures.inTransaction(() -> applyOfferService.addOfferCode(cart.getId(), code.getOfferCode()));
        assertEquals(amount("28800"), amount(orderService.findOrderById(cart.getId()).getTotal()));

        // firstItem(cart) reads the cart as loaded at the start, so it is the 12000 item whose
        // quantity becomes 4.
        Order order = cartService.updateCart(customer, new CartOperationForm().withOrderId(cart.getId())
                .withOrderItemId(firstItem(cart).getId()).withQuantity(4));
        assertEquals(amount("50400"), amount(order.getTotal()));
        // A single xref after repricing shows the offer was not recorded a second time.
        assertEquals(1, fixtures.inTransaction(() -> orderService.findOrderById(cart.getId()).getOrderOfferInfoXrefs().size()));
    }

    /**
     * An item offer not applied to the sale price discounts the retail price: a unit takes it only
     * where that comes below its sale price, and only down to it.
     */
    @Test
    void itemOfferOffTheRetailPriceTakesOnlyWhatFallsBelowTheSalePrice() throws Exception {
        // Two kettles at 27000 and a towel at 4000 make 58000; retail prices are raised to 30000
        // and 5000, so a discount taken off retail has room above the sale price.
        Order cart = fixtures.cartWith("pricing-retail-offer", "27000", 2);
        Product towel = fixtures.product("pricing-retail-offer", "4000");
        Sku kettleSku = ((org.dalnovan.core.order.domain.DiscreteOrderItem) firstItem(cart)).getSku();
        kettleSku.setRetailPrice(new Money(new BigDecimal("30000")));
        catalogService.saveSku(kettleSku);
        towel.getDefaultSku().setRetailPrice(new Money(new BigDecimal("5000")));
        catalogService.saveSku(towel.getDefaultSku());
        cartService.addCart(cart.getCustomer(), new CartOperationForm().withOrderId(cart.getId()).withProductId(towel.getId()).withQuantity(1));
        OfferCode onSalePrice = code(OfferType.ORDER_ITEM, OfferDiscountType.PERCENT_OFF, "10");
        onSalePrice.getOffer().setApplyDiscountToSalePrice(true);
        offerService.save(onSalePrice.getOffer());

        // 10 percent off retail gives 27000 and 4500, neither below the sale price, so nothing is
        // taken and the total stays 58000; taken off sale prices the same offer gives 58000 * 0.9
        // = 52200.
        assertEquals(amount("58000"), amount(totalWith(cart, code(OfferType.ORDER_ITEM, OfferDiscountType.PERCENT_OFF, "10"))));
        assertEquals(amount("52200"), amount(totalWith(cart, onSalePrice)));
        // a kettle's retail price comes to 24000, 3000 below its sale price; a towel's to 4000
        assertEquals(amount("52000"), amount(totalWith(cart, code(OfferType.ORDER_ITEM, OfferDiscountType.PERCENT_OFF, "20"))));
    }

    /**
     * A 1000 amount-off fulfillment offer lowers the 3000 fixed charge to 2000, so the total is
     * 5000 + 2000 = 7000; the order offer needs a 100000 qualifying item subtotal, which a 5000
     * cart cannot reach.
     */
    @Test
    void fulfillmentOfferLowersTheChargeAndAnUnusedCodeIsDropped() throws Exception {
        Order cart = fixtures.cartWith("pricing-ship", "5000", 1);
        FulfillmentOption option = option("pricing-ship", FulfillmentOptionType.FIXED, "3000");
        OfferCode shipping = code(OfferType.FULFILLMENT_GROUP, OfferDiscountType.AMOUNT_OFF, "1000");
        OfferCode unreachable = code(OfferType.ORDER, OfferDiscountType.AMOUNT_OFF, "500");
        Offer unreachableOffer = unreachable.getOffer();
        unreachableOffer.setQualifyingItemSubTotal(new Money(new BigDecimal("100000")));
        offerService.save(unreachableOffer);

        Object[] result = fixtures.inTransaction(() -> {
            Order order = orderService.findOrderById(cart.getId());
            FulfillmentGroup group = order.getFulfillmentGroups().get(0);
            group.setFulfillmentOption(em.find(FulfillmentOptionImpl.class, option.getId()));
            order.addOfferCode(offerService.findOfferCodeById(shipping.getId()));
            order.addOfferCode(offerService.findOfferCodeById(unreachable.getId()));
            // Priced directly by the processor, with no save; the returned seed data is the order
            // read from.
            order = pricing.doActivities(order).getSeedData();
            // Codes are read after pricing, by which point the unreachable one is expected to be
            // gone from the added offer codes.
            List<String> codes = order.getAddedOfferCodes().stream().map(OfferCode::getOfferCode).collect(java.util.stream.Collectors.toList());
            return new Object[] {order.getFulfillmentGroups().get(0).getFulfillmentPrice(), order.getTotalFulfillmentCharges(),
                    order.getTotal(), codes};
        });
        assertEquals(amount("2000"), amount((Money) result[0]));
        assertEquals(amount("2000"), amount((Money) result[1]));
        assertEquals(amount("7000"), amount((Money) result[2]));
        List<?> codes = (List<?>) result[3];
        assertTrue(codes.contains(shipping.getOfferCode()));
        assertFalse(codes.contains(unreachable.getOfferCode()));
    }

    /**
     * An item that meets both of an offer's qualifying criteria counts once toward its qualifying
     * subtotal: a 6000 item reaches a 6000 minimum but not a 10000 one.
     */
    @Test
    void itemMeetingTwoQualifyingCriteriaCountsOnceTowardTheMinimum() throws Exception {
        // Both qualifying criteria match the single item; if the item counted once per criterion
        // it would reach 12000 and qualify even for the 10000 minimum.
        Order cart = fixtures.cartWith("pricing-criteria", "6000", 1);
        OfferCode code = code(OfferType.ORDER, OfferDiscountType.AMOUNT_OFF, "1000");
        Long offerId = code.getOffer().getId();
        fixtures.inTransaction(() -> {
            Offer offer = offerService.findOfferById(offerId);
            // Each criterion needs one unit and is linked to the offer through its own xref, which
            // is added to the offer's qualifying list before the save.
            for (String rule : new String[] {"orderitem.quantity > 0", "orderitem.quantity == 1"}) {
                OfferItemCriteria criteria = new OfferItemCriteriaImpl();
                criteria.setQuantity(1);
                criteria.setMatchRule(rule);
                OfferQualifyingCriteriaXref xref = new OfferQualifyingCriteriaXrefImpl();
                xref.setOffer(offer);
                xref.setOfferItemCriteria(criteria);
                offer.getQualifyingItemCriteria().add(xref);
            }
            offer.setQualifyingItemSubTotal(new Money(new BigDecimal("6000")));
            return offerService.save(offer);
        });
        // 6000 reaches the 6000 minimum, so 1000 is taken: 6000 - 1000 = 5000.
        assertEquals(amount("5000"), amount(totalWith(cart, code)));

        fixtures.inTransaction(() -> {
            Offer offer = offerService.findOfferById(offerId);
            offer.setQualifyingItemSubTotal(new Money(new BigDecimal("10000")));
            return offerService.save(offer);
        });
        // With a 10000 minimum the offer does not apply, and the total stays at the item's 6000.
        assertEquals(amount("6000"), amount(totalWith(cart, code)));
    }

    /**
     * With the override set, pricing keeps the group's own 700 charge instead of the option's
     * 3000, so the total is 4000 + 700 = 4700.
     */
    @Test
    void groupWithShippingOverrideKeepsItsCharge() throws Exception {
        Order cart = fixtures.cartWith("pricing-override", "4000", 1);
        FulfillmentOption option = option("pricing-override", FulfillmentOptionType.FIXED, "3000");

        Money[] result = fixtures.inTransaction(() -> {
            Order order = orderService.findOrderById(cart.getId());
            FulfillmentGroup group = order.getFulfillmentGroups().get(0);
            group.setFulfillmentOption(em.find(FulfillmentOptionImpl.class, option.getId()));
            group.setShippingOverride(true);
            group.setFulfillmentPrice(new Money(new BigDecimal("700")));
            order = pricing.doActivities(order).getSeedData();
            return new Money[] {order.getTotalFulfillmentCharges(), order.getTotal()};
        });
        assertEquals(amount("700"), amount(result[0]));
        assertEquals(amount("4700"), amount(result[1]));
    }

    @Test
    void dynamicPriceOfTheRequestPricesTheItem() throws Exception {
        // Two 10000 items; the dynamic price takes 20 percent off this product's sale price, so
        // each costs 8000 and both the total and the taxable amount are 16000.
        Order cart = fixtures.cartWith("pricing-dynamic", "10000", 2);
        Long productId = ((org.dalnovan.core.order.domain.DiscreteOrderItem) firstItem(cart)).getSku().getProductId();
        DynamicPrice dynamicPrice = dynamicPriceService.create();
        dynamicPrice.setName("twenty percent off " + productId);
        dynamicPrice.setAlias("pricing-dynamic-" + OrderTestFixtures.key());
        DynamicPriceModifier modifier = new DynamicPriceModifierImpl();
        modifier.setName("twenty percent off");
        modifier.setModifierType(ModifierType.PERCENTAGE_SUBTRACTION);
        modifier.setModifierValue(new BigDecimal("20"));
        modifier.setUseSalePrice(true);
        modifier.setCombineOthers(true);
        modifier.setDynamicPrice(dynamicPrice);
        DynamicPriceModifierRuleXref rule = new DynamicPriceModifierRuleXrefImpl();
        rule.setKey("product");
        // The rule is keyed "product" both on the xref and in the modifier's map, and it matches
        // only this cart's product by id.
        rule.setMatchRule("product.id == " + productId);
        rule.setDynamicPriceModifier(modifier);
        modifier.getDynamicPriceModifierRuleXrefs().put("product", rule);
        dynamicPrice.getDynamicPriceModifiers().add(modifier);
        dynamicPrice = dynamicPriceService.save(dynamicPrice);
        // Cached contexts are evicted so the next lookup sees the new dynamic price.
        dynamicPriceContextService.evictAll();

        // the dynamic price filter sets up each web request this way
        SkuPricingConsiderationContext.setSkuPricingConsiderationContext(dynamicPriceFilter.getPricingConsiderations(null));
        SkuPricingConsiderationContext.setSkuPricingService(dynamicPriceFilter.getDynamicSkuPricingService(null));
        Money[] result;
        // The context is set through static methods, so the finally block clears it whatever the
        // outcome; it also removes the dynamic price and evicts again, so later tests price
        // without it.
        try {
            result = fixtures.inTransaction(() -> {
                try {
                    // Reloaded and saved with pricing requested while the context is set, so the
                    // item takes the dynamic price.
                    Order order = orderService.save(orderService.findOrderById(cart.getId()), true);
                    return new Money[] {order.getOrderItems().get(0).getSalePrice(), order.getTotal(),
                            order.getFulfillmentGroupItems().get(0).getTotalItemTaxableAmount()};
                } catch (PricingException e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            SkuPricingConsiderationContext.setSkuPricingConsiderationContext(null);
            SkuPricingConsiderationContext.setSkuPricingService(null);
            dynamicPriceService.remove(dynamicPriceService.findDynamicPriceById(dynamicPrice.getId()));
            dynamicPriceContextService.evictAll();
        }
        assertEquals(amount("8000"), amount(result[0]));
        assertEquals(amount("16000"), amount(result[1]));
        assertEquals(amount("16000"), amount(result[2]));
    }

    /**
     * A weight-based option is given that nothing can price, so the processor's WorkflowException
     * is expected to have a FulfillmentPriceException as its root cause.
     */
    @Test
    void optionThatNoProviderCanPriceFailsThePricing() throws Exception {
        Order cart = fixtures.cartWith("pricing-weight", "2000", 1);
        FulfillmentOption option = option("pricing-weight", FulfillmentOptionType.WEIGHT, "1000");

        Throwable failure = fixtures.inTransaction(() -> {
            Order order = orderService.findOrderById(cart.getId());
            order.getFulfillmentGroups().get(0).setFulfillmentOption(em.find(FulfillmentOptionImpl.class, option.getId()));
            try {
                pricing.doActivities(order);
                // Returning null when pricing succeeds makes the instanceof check fail, and the
                // failure message reads "null".
                return null;
            } catch (WorkflowException e) {
                return e.getRootCause();
            }
        });
        assertTrue(failure instanceof FulfillmentPriceException, String.valueOf(failure));
    }

    // ---- data

    private OrderItem firstItem(Order order) {
        return order.getOrderItems().get(0);
    }

    /**
     * Reloads the cart, replaces its added offer codes with this one code, and returns the total
     * from the processor alone with no save; tests call it several times on one cart with
     * different codes.
     */
    private Money totalWith(Order cart, OfferCode code) {
        return fixtures.inTransaction(() -> {
            Order order = orderService.findOrderById(cart.getId());
            order.getAddedOfferCodes().clear();
            order.addOfferCode(offerService.findOfferCodeById(code.getId()));
            return pricing.doActivities(order).getSeedData().getTotal();
        });
    }

    /**
     * Wraps the price in Money and builds the name from the prefix and OrderTestFixtures.key(),
     * which the code helper also uses for code strings.
     */
    private FulfillmentOption option(String prefix, FulfillmentOptionType type, String price) {
        return fixtures.fulfillmentOption(prefix + " option " + OrderTestFixtures.key(), type, new Money(new BigDecimal(price)));
    }

    /**
     * Saves an offer that must be entered by code rather than added automatically and that
     * combines with other offers, then saves a code for it; value is a percent or an amount
     * according to discountType, as the 10 percent and 1000-off cases above show.
     */
    private OfferCode code(OfferType type, OfferDiscountType discountType, String value) {
        String code = "PRICING-" + OrderTestFixtures.key();
        Offer offer = new OfferImpl();
        offer.setName(code);
        offer.setType(type);
        offer.setDiscountType(discountType);
        offer.setValue(new BigDecimal(value));
        offer.setAutomaticallyAdded(false);
        offer.setCombinableWithOtherOffers(true);
        offer = offerService.save(offer);
        OfferCode offerCode = new OfferCodeImpl();
        offerCode.setOffer(offer);
        offerCode.setOfferCode(code);
        return offerService.saveOfferCode(offerCode);
    }
}
