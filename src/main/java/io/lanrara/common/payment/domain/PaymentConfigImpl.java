/*
 * Maps a site's payment method to the T_PAYMENT_CONFIG table. The payment type and gateway are
 * stored as their string codes, and the accessors turn them into and out of their enum types
 * through EnumTypeUtil. Queries therefore compare these columns with codes, not objects.
 * PaymentConfigDaoImpl's criteria query refers to these field names, so renaming a field means
 * changing that query too.
 */
package io.lanrara.common.payment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;

/**
 * A payment method of a site (table T_PAYMENT_CONFIG).
 */
@Entity
@Table(name = "T_PAYMENT_CONFIG")
@Description(name = "결제 설정", comment = "사이트 별로 제공하는 결제 수단과 결제 대행사 설정")
public class PaymentConfigImpl implements PaymentConfig {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "PaymentConfigImpl", columnName = "PAYMENT_CONFIG_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * Rows with no site id are found only when the DAO is called without a site.
     */
    @Column(name = "SITE_ID")
    @IndexField
    @Description(name = "사이트 ID")
    protected Long siteId;

    @Column(name = "ALIAS", nullable = false)
    @IndexField
    @Description(name = "별칭", comment = "결제 대행사 설정을 찾는 별칭")
    protected String alias;

    @Column(name = "NAME")
    @Description(name = "이름")
    protected String name;

    /**
     * Holds the payment type's code. The column is required, so a type must be set before saving.
     */
    @Column(name = "PAYMENT_TYPE", nullable = false)
    @Description(name = "결제 수단")
    protected String paymentType;

    /**
     * The gateway code, which may stay null, unlike the payment type.
     */
    @Column(name = "GATEWAY_TYPE")
    @Description(name = "결제 대행사")
    protected String paymentGatewayType;

    /**
     * The sort key for every read, lower values first, with id breaking ties.
     */
    @Column(name = "PRIORITY")
    @Description(name = "우선순위")
    protected Integer priority;

    /**
     * New configurations start active, and the DAO reads only active rows.
     */
    @Column(name = "ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getSiteId() {
        return siteId;
    }

    @Override
    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public PaymentType getPaymentType() {
        return EnumTypeUtil.getEnumType(PaymentType.class, paymentType);
    }

    /**
     * Stores only the code of the given type; the enum object itself is not kept.
     */
    @Override
    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = EnumTypeUtil.getType(paymentType);
    }

    @Override
    public PaymentGatewayType getPaymentGatewayType() {
        return EnumTypeUtil.getEnumType(PaymentGatewayType.class, paymentGatewayType);
    }

    @Override
    public void setPaymentGatewayType(PaymentGatewayType paymentGatewayType) {
        this.paymentGatewayType = EnumTypeUtil.getType(paymentGatewayType);
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
