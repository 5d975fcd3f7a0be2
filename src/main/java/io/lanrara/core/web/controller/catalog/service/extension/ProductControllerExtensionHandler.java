package io.lanrara.core.web.controller.catalog.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.springframework.web.servlet.ModelAndView;

/**
 * Extension point of the product page controller.
 */
public interface ProductControllerExtensionHandler extends ExtensionHandler {

    /**
     * Handlers report enabled unless they override this.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * Lets a handler replace the product page's model and view, which the controller has already
     * filled; a handler that does so puts its own into erh and reports a handled status.
     */
    default ExtensionResultStatusType getOverrideProductModelAndView(ExtensionResultHolder<ModelAndView> erh, ModelAndView model) {
        // The default leaves the controller's model and view in place.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
