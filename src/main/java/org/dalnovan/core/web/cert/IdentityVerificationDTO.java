/*
 * Holds the result of one identity verification as a serializable value object. It is filled
 * through chained with-methods: each assigns one field and returns the same instance. It is then
 * read back through getters. Nothing is checked or derived, so every value reads back exactly as
 * it was set. The ci value is read only through getPersonalCode, and no getter is declared for di.
 */
package org.dalnovan.core.web.cert;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

/**
 * Data Transfer Object for identity verification results
 */
public class IdentityVerificationDTO implements Serializable {

    /**
     * Fixed stream version id, so serialized instances stay readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String certNumber;
    private LocalDateTime requestedAt;
    private String fullName;
    private String ci;
    private String di;
    /**
     * Primitive fields default when their with-method is never called: age reads as 0, and
     * isAdult, isForeigner and isSuccess read as false.
     */
    private int age;
    private String birthDay;
    private String phoneNumber;
    private String gender;
    private boolean isAdult;
    private boolean isForeigner;
    private boolean isSuccess;
    private String resultMessage;
    /**
     * Starts as an empty HashMap, so getConfigurations returns a non-null map unless
     * withConfigurations was given null.
     */
    private Map<String, String> configurations = new HashMap<>();

    public IdentityVerificationDTO() {

    }

    /**
     * Chaining example: new IdentityVerificationDTO().withCertNumber(n).withSuccess(true) returns
     * one object with both fields set.
     */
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

    public IdentityVerificationDTO withCi(String ci) {
        this.ci = ci;
        return this;
    }

    public IdentityVerificationDTO withDi(String di) {
        this.di = di;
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

    public IdentityVerificationDTO withConfigurations(Map<String, String> configurations) {
        // Stores the caller's map reference itself, so later changes to that map show through
        // getConfigurations, and the default empty map is discarded.
        this.configurations = configurations;
        return this;
    }

    /**
     * Returns the CI value of the verified person
     *
     * @return Personal Code to avoid duplicate verifications
     */
    public String getPersonalCode() {
        return this.ci;
    }

    public String getCertNumber() {
        return certNumber;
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
}
