package org.dalnovan.core.offer.service;

import org.dalnovan.common.extension.AbstractExtensionHandler;

/**
 * Base of the offer service extension handlers: every hook is NOT_HANDLED until overridden.
 */
public abstract class AbstractOfferServiceExtensionHandler extends AbstractExtensionHandler implements OfferServiceExtensionHandler {
}
