/*
 * Serializable holder for the outcome of one identity verification. It carries the request
 * identifiers and time, the verified person's details, a success flag with a result message, a
 * string configuration map, and personal codes keyed by code type. Fluent with* methods and
 * addPersonalCode return this, so setup can be chained, and getters read the values back. Both map
 * getters return the internal map instances themselves, so a caller that modifies them changes
 * this object.
 */
package io.lanrara.core.web.cert;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class IdentityVerificationDTO implements Serializable {

    /**
     * Fixed at 1; an incompatible field change without updating this lets older serialized
     * instances deserialize into the wrong shape or fail.
     */
    private static final long serialVersionUID = 1L;

    private String certNumber; // 외부 본인 인증 시 transaction number
    private String externalId; // 서비스 identifier
    private LocalDateTime requestedAt; // 인증 요청 시각

    private String fullName;
    /**
     * Primitive, so it reads 0 until withAge is called.
     */
    private int age;
    private String birthDay;
    private String phoneNumber;
    private String gender;
    /**
     * These primitive flags default to false, so an unset isSuccess reads as a failed
     * verification.
     */
    private boolean isAdult; // 성인 여부
    private boolean isForeigner; // 외국인 여부

    private boolean isSuccess; // 본인 인증 성공 여부
    private String resultMessage; // 본인 인증 결과 내용

    /**
     * Starts empty, but withConfigurations replaces this reference outright, so after
     * withConfigurations(null) getConfigurations returns null.
     */
    private Map<String, String> configurations = new HashMap<>();

    /**
     * 본인 인증 처리시 CI / DI 등 PCI (Personal Code Identification)을 저장한다.
     */
    protected Map<String, String> personalCodes = new HashMap<>();

    public IdentityVerificationDTO withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public IdentityVerificationDTO withCertNumber(String certNumber) {
        this.certNumber = certNumber;
        return this;
    }

    public IdentityVerificationDTO withRequestedAt(LocalDateTime requestedAt) {
        this.requestedAt = requestedAt;
        return this;
    }

    public IdentityVerificationDTO withFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public IdentityVerificationDTO withAge(int age) {
        this.age = age;
        return this;
    }

    public IdentityVerificationDTO withBirthDay(String birthDay) {
        this.birthDay = birthDay;
        return this;
    }

    public IdentityVerificationDTO withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public IdentityVerificationDTO withGender(String gender) {
        this.gender = gender;
        return this;
    }

    /**
     * The setter is withAdult while the field and getter keep the is prefix; the same pairing
     * holds for foreigner and success.
     */
    public IdentityVerificationDTO withAdult(boolean adult) {
        isAdult = adult;
        return this;
    }

    public IdentityVerificationDTO withForeigner(boolean foreigner) {
        isForeigner = foreigner;
        return this;
    }

    public IdentityVerificationDTO withSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public IdentityVerificationDTO withResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
        return this;
    }

    /**
     * Replaces the whole map rather than merging into it; entries stored earlier are dropped.
     */
    public IdentityVerificationDTO withConfigurations(Map<String, String> configurations) {
        this.configurations = configurations;
        return this;
    }

    /**
     * Returns null in two cases: no codes have been stored, or the type is missing. Example: after
     * addPersonalCode("CI", v), getPersonalCode("DI") is null. isNotEmpty also treats a null map
     * as empty, so a subclass that nulls the field gets null instead of an exception.
     */
    public String getPersonalCode(String codeType) {
        if(MapUtils.isNotEmpty(personalCodes)) {
            return personalCodes.get(codeType);
        }
        return null;
    }

    /**
     * HashMap put overwrites an earlier code of the same type, so only the last value per type is
     * kept.
     */
    public IdentityVerificationDTO addPersonalCode(String codeType, String personalCode) {
        this.personalCodes.put(codeType, personalCode);
        return this;
    }

    public String getCertNumber() {
        return certNumber;
    }

    public String getExternalId() {
        return externalId;
    }

    public LocalDateTime getRequestedAt() {
        return requestedAt;
    }

    public String getFullName() {
        return fullName;
    }

    public int getAge() {
        return age;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public boolean isForeigner() {
        return isForeigner;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public Map<String, String> getConfigurations() {
        return configurations;
    }

    /**
     * Returns the live map, so codes added through it are seen by getPersonalCode.
     */
    public Map<String, String> getPersonalCodes() {
        return personalCodes;
    }
}
