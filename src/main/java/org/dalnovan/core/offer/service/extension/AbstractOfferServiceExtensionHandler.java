package org.dalnovan.core.offer.service.extension;

/**
 * Base of the offer service extension handlers kept in this package; the same as
 * {@link org.dalnovan.core.offer.service.AbstractOfferServiceExtensionHandler}.
 */
public abstract class AbstractOfferServiceExtensionHandler extends org.dalnovan.core.offer.service.AbstractOfferServiceExtensionHandler {
}
