package io.lanrara.profile.core.service;

/**
 * Identity verification codes of customers: a verified person may hold one membership only.
 */
public interface CustomerPersonalCodeService {

    /**
     * Whether a registered customer already holds the verification code of the given type and
     * value (kept in the customer's "personalCodeType" and "personalCodeValue" attributes).
     */
    boolean isDuplicatedPersonalCode(String codeType, String value);
}
