/*
 * Enumerates the sort options for category listings. Each option carries display labels, a message
 * key and a sortQuery string made of a field name and a direction, such as "price desc".
 * getSortQuery returns that string for use in building the query.
 */
package io.lanrara.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

public class CategorySortType extends EnumType<CategorySortType> {

    /**
     * DISPLAY_ORDER and RECENT share order 1, so the order value alone does not tell them apart.
     */
    public static final CategorySortType DISPLAY_ORDER = new CategorySortType(1, "DISPLAY_ORDER", "Display Order", "상품 추천순", "global.type.category.sort.type.displayOrder", "displayOrder desc");
    public static final CategorySortType RECENT = new CategorySortType(1, "RECENT", "Recent added", "신상품 순", "global.type.category.sort.type.recent", "availableAt desc");
    public static final CategorySortType PRICE_DESC = new CategorySortType(100, "PRICE_DESC", "Price(Desc)", "가격 높은 순", "global.type.category.sort.type.price.desc", "price desc");
    public static final CategorySortType PRICE_ASC = new CategorySortType(200, "PRICE_ASC", "Price(Asc)", "가격 낮은 순", "global.type.category.sort.type.price.asc", "price asc");
    public static final CategorySortType REVIEW = new CategorySortType(1000, "REVIEW", "Most reviewed", "상품평 많은 순", "global.type.category.sort.type.review", "review desc");
    public static final CategorySortType RECOMMEND = new CategorySortType(2000, "RECOMMEND", "Most recommended", "평점 높은 순", "global.type.category.sort.type.recommend", "recommend desc");

    /**
     * Holds a field name followed by asc or desc; REVIEW, for instance, yields "review desc".
     */
    protected String sortQuery;

    public CategorySortType(final int order, final String type, final String friendlyType, final String description, final String messageKey, final String sortQuery) {
        super(order, type, friendlyType, description, messageKey);
        this.sortQuery = sortQuery;
    }

    public String getSortQuery() {
        return sortQuery;
    }

}
