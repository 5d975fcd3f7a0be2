/*
 * Catalogues the field kinds a product report can hold, and ties each kind to a SupportedFieldType
 * from the client presentation package. Constants are ordered in steps of 100, from STRING at 100
 * to DATA_DRIVEN_ENUMERATION at 1000. getSupportedFieldType lets callers turn a report field's
 * type into the matching client field type.
 */
package io.lanrara.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

import org.dalnovan.common.presentation.client.SupportedFieldType;

public class ProductReportFieldType extends EnumType<ProductReportFieldType> {

    public static final ProductReportFieldType STRING = new ProductReportFieldType(100, "STRING", "String", "문자열", "global.type.product.report.field.type.string", SupportedFieldType.STRING);
    public static final ProductReportFieldType INTEGER = new ProductReportFieldType(200, "INTEGER", "Integer", "숫자", "global.type.product.report.field.type.integer", SupportedFieldType.INTEGER);
    public static final ProductReportFieldType HTML_BASIC = new ProductReportFieldType(300, "HTML_BASIC", "Html", "긴 글", "global.type.product.report.field.type.html.basic", SupportedFieldType.HTML_BASIC);
    public static final ProductReportFieldType BOOLEAN = new ProductReportFieldType(400, "BOOLEAN", "Boolean", "예/아니오", "global.type.product.report.field.type.boolean", SupportedFieldType.BOOLEAN);
    public static final ProductReportFieldType COLOR = new ProductReportFieldType(500, "COLOR", "Color", "색상 선택", "global.type.product.report.field.type.color", SupportedFieldType.COLOR);
    public static final ProductReportFieldType MONEY = new ProductReportFieldType(600, "MONEY", "Money", "가격(금액)", "global.type.product.report.field.type.money", SupportedFieldType.MONEY);
    /**
     * DATE is the only constant whose SupportedFieldType name differs from its own: it maps to
     * DATETIME_LOCAL.
     */
    public static final ProductReportFieldType DATE = new ProductReportFieldType(700, "DATE", "Date", "날짜", "global.type.product.report.field.type.date", SupportedFieldType.DATETIME_LOCAL);
    public static final ProductReportFieldType ASSET_LOOKUP = new ProductReportFieldType(800, "ASSET_LOOKUP", "Asset Lookup", "이미지 업로드", "global.type.product.report.field.type.asset.lookup", SupportedFieldType.ASSET_LOOKUP);
    public static final ProductReportFieldType BROADLEAF_ENUMERATION = new ProductReportFieldType(900, "BROADLEAF_ENUMERATION", "BroadleafEnumeration", "Type Enumeration", "global.type.product.report.field.type.broadleaf.enumeration", SupportedFieldType.BROADLEAF_ENUMERATION);
    public static final ProductReportFieldType DATA_DRIVEN_ENUMERATION = new ProductReportFieldType(1000, "DATA_DRIVEN_ENUMERATION", "DataDrivenEnumeration", "사용자 정의 옵션", "global.type.product.report.field.type.data.driven.enumeration", SupportedFieldType.DATA_DRIVEN_ENUMERATION);

    /**
     * Set once in the constructor and never reassigned in this class.
     */
    protected SupportedFieldType supportedFieldType;

    public ProductReportFieldType(final int order, final String type, final String friendlyType, final String description, final String messageKey,
            SupportedFieldType fieldType) {
        super(order, type, friendlyType, description, messageKey);
        this.supportedFieldType = fieldType;
    }

    /**
     * Returns the client field type paired at construction. For example, MONEY gives
     * SupportedFieldType.MONEY and DATE gives SupportedFieldType.DATETIME_LOCAL.
     */
    public SupportedFieldType getSupportedFieldType() {
        return supportedFieldType;
    }

}
