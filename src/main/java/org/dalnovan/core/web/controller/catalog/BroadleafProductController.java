/*
 * Builds the product detail page for the Product that must already be stored as the
 * "currentProduct" request attribute. handleRequest asks the catalog display service for the
 * proper category and a detail DTO, fills the model with them plus page-type, deep-link and SEO
 * metadata, and then picks the view name. The view comes from the product's own display template,
 * else from the subclass default. Either extension manager may replace the view name or the whole
 * ModelAndView. getExpectedTemplateName and getTemplateType report the template choice to
 * template-aware code without building a model.
 */
package org.dalnovan.core.web.controller.catalog;

import io.lanrara.core.catalog.service.CatalogDisplayService;
import io.lanrara.core.catalog.service.dto.ProductDetailDTO;
import io.lanrara.core.web.controller.catalog.service.extension.ProductControllerExtensionManager;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.template.TemplateOverrideExtensionManager;
import org.dalnovan.common.template.TemplateType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.TemplateTypeAware;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.common.web.deeplink.DeepLinkService;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Defines a product detail controller. Concrete implementations supply
 * the default product view.
 * 
 */
public abstract class BroadleafProductController extends BroadleafAbstractController implements Controller, TemplateTypeAware {
	
	public static final String PAGE_TYPE_ATTRIBUTE_NAME = "BLC_PAGE_TYPE";

    public static String MODEL_ATTRIBUTE_NAME = "result";
    
    public static String REFERER_CATEGORY_ATTRIBUTE_NAME ="refererCategory";

    public static String ALL_PRODUCTS_ATTRIBUTE_NAME = "blcAllDisplayedProducts";

    public static String ABLE_ADD_CART = "ableAddCart";
    
	/**
	 * Because required is false, this field stays null when no bean with that qualifier exists,
	 * and that null is what reaches addDeepLink.
	 */
	@Autowired(required = false)
	@Qualifier("blProductDeepLinkService")
	protected DeepLinkService<Product> deepLinkService;

	@Resource(name = "rcmCatalogDisplayService")
	protected CatalogDisplayService catalogDisplayService;

	@Resource(name = "blTemplateOverrideExtensionManager")
	protected TemplateOverrideExtensionManager templateOverrideManager;

	@Resource(name = "rcmProductControllerExtensionManager")
	protected ProductControllerExtensionManager extensionManager;
	
    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView model = new ModelAndView();
        Product product = (Product) request.getAttribute("currentProduct");
        // The assert only runs when JVM assertions are enabled. Otherwise a missing attribute goes
        // unchecked here and fails later, when the product is first used.
        assert product != null;
		Category properCategory = catalogDisplayService.getProperCategory(request, product);

        ProductDetailDTO result = catalogDisplayService.getProductResult(properCategory, product, true, false);

        model.addObject(MODEL_ATTRIBUTE_NAME, result);

        // Populate entity and type specific meta data
		Set<Product> allProductsSet = new HashSet<>();
		allProductsSet.add(product);
		// The set holds only the current product. It is copied into a new HashSet before going
		// into the model, so the model's set is a separate object from the local one.
		model.addObject(ALL_PRODUCTS_ATTRIBUTE_NAME, new HashSet<>(allProductsSet));
		model.addObject(PAGE_TYPE_ATTRIBUTE_NAME, "product");
        model.addObject(REFERER_CATEGORY_ATTRIBUTE_NAME, properCategory);
        model.addObject(ABLE_ADD_CART, result.getAbleAddCart());

		// Adds the deep link to the model
        addDeepLink(model, deepLinkService, product);

		// This runs before parse() below, so globalMetadata is built after the product's SEO
		// metadata has been arranged for properCategory.
		product.arrangeSeoMetadata(properCategory);

		model.addObject("globalMetadata", product.parse());

        String viewName = getTemplatePathOrViewName(request, product);
        model.setViewName(viewName);

		ExtensionResultHolder<ModelAndView> extensionResultHolder = new ExtensionResultHolder<>();
		// Any status other than NOT_HANDLED makes the holder's result replace the whole
		// ModelAndView, including the view name chosen above.
		ExtensionResultStatusType resultStatusType = extensionManager.getProxy().getOverrideProductModelAndView(extensionResultHolder, model);
		if (!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
			model = extensionResultHolder.getResult();
		}

        return model;
    }

    private String getTemplatePathOrViewName(HttpServletRequest request, Product product) {
        // Ajax requests get the fixed view name "jsonViewResolver". They skip the display
        // template, the default view and the override extension.
        if (isAjaxRequest(request)) {
            return "jsonViewResolver";
        }

        String templatePath;
        // A blank display template such as "  " counts as absent, so the subclass default is used.
        if (StringUtils.isNotBlank(product.getDisplayTemplate())) {
            templatePath = product.getDisplayTemplate();
        } else {
            templatePath = getDefaultProductView();
        }

        ExtensionResultHolder<String> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType extResult = templateOverrideManager.getProxy().getOverrideTemplate(erh, product);
        // When the extension handles the call, erh's result overrides both the product template
        // and the default.
        if (extResult != ExtensionResultStatusType.NOT_HANDLED) {
            templatePath = erh.getResult();
        }

        return templatePath;
    }

    protected abstract String getDefaultProductView();

	/**
	 * Returns the template path based on the current product in the
	 * BroadleafRequestContext, falling back to the default product view.
	 * 
	 * @return the template path
	 */
	@Override
	public String getExpectedTemplateName(HttpServletRequest request) {
		BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
		// Without a request context, or when the product has no display template, this returns the
		// default view. It checks for null only, not blank, and does not consult the override
		// extension.
		if (context != null) {
			Product product = (Product) context.getRequest().getAttribute("currentProduct");
			if (product != null && product.getDisplayTemplate() != null) {
				return product.getDisplayTemplate();
			}
		}
		return getDefaultProductView();
	}

	@Override
	public TemplateType getTemplateType(HttpServletRequest request) {
		return TemplateType.PRODUCT;
	}
}
