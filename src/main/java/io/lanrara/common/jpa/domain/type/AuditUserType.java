/*
 * Enumerated kinds of user that an audit entry credits a change to, as constants of the platform's
 * EnumType; AuditListener picks CUSTOMER on a thread serving a web request and SYSTEM otherwise.
 */
package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Who made an audited change: a customer, an administrator, or the system itself.
 */
public class AuditUserType extends EnumType<AuditUserType> {

    private static final long serialVersionUID = 1L;

    /**
     * Order values step by 100, so a new kind can be placed between existing ones.
     */
    public static final AuditUserType CUSTOMER = new AuditUserType(100, "CUSTOMER", "Customer", "고객", "customer");
    public static final AuditUserType ADMIN = new AuditUserType(200, "ADMIN", "Admin", "관리자", "admin");
    public static final AuditUserType SYSTEM = new AuditUserType(300, "SYSTEM", "System", "시스템", "system");

    public AuditUserType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.audit.user.type.";
    }
}
