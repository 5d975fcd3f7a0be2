/*
 * Builds the product detail response from a product and the category it is shown under. On top of
 * what the parent copies from the product, it adds the breadcrumb, whether the product can go in
 * the cart, and SEO metadata. Featured products are attached afterwards, one list per
 * related-product type, and a separate constructor carries only an error. Equality and hashing use
 * only the id and URL, and the string form is JSON.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.RelatedProductType;

@NoArgsConstructor
@Getter
@Setter
public class ProductDetailDTO extends ProductDTO<ProductDetailDTO> implements ResponseHolder {

    protected String breadcrumb;
    protected Boolean ableAddCart;
    protected String templatePath;
    protected String metaTitle;
    protected String metaHeader;
    protected String metaDescription;
    protected String metadata;
    protected Boolean wishlistAdded;
    protected Map<String, List<FeaturedProductDTO>> featuredProducts = new HashMap<>();
    /**
     * Every constructor except the error one leaves this as an empty ErrorDTO rather than null;
     * the error constructor stores whatever it is given.
     */
    protected ErrorDTO error = new ErrorDTO();

    public ProductDetailDTO(ErrorDTO error) {
        this.error = error;
    }

    public ProductDetailDTO(Category properCategory, Product product) {
        super(product);
        // A null category gives a null category id and an empty breadcrumb instead of failing.
        setCategoryId(properCategory == null ? null : properCategory.getId());
        setBreadcrumb(properCategory == null ? "" : properCategory.getFullBreadcrumb());

        //카트에 들어갈 수 있으면, 제재목록이 비어있을 떄
        setAbleAddCart(CollectionUtils.isEmpty(product.getRestrictPaymentTypes()));

        // The product's SEO metadata is arranged against this category first, and only then are
        // the meta fields copied from the product below.
        product.arrangeSeoMetadata(properCategory);
        setMetaTitle(product.getMetaTitle());
        setMetaDescription(product.getMetaDescription());
        setMetaHeader(product.getMetaHeader());
        setMetadata(product.parse());
    }

    public ProductDetailDTO addFeaturedProducts(RelatedProductType type, List<FeaturedProductDTO> products) {
        // This rebuilds the map if setFeaturedProducts(null) left it null.
        if (featuredProducts == null) {
            featuredProducts = new HashMap<>();
        }
        // Lists are keyed by the type's string, so a second list for the same type replaces the
        // first.
        featuredProducts.put(type.getType(), products);
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any ProductDTO is accepted, so a detail and a plain product with the same id and URL
        // compare equal.
        if (!(o instanceof ProductDTO)) return false;
        ProductDTO<?> that = (ProductDTO<?>) o;
        return getId().equals(that.getId()) && getUrl().equals(that.getUrl());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getUrl());
    }
}
