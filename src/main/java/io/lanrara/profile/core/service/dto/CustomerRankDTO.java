package io.lanrara.profile.core.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The rank a customer holds and the period they hold it in; the null rank stands for a customer
 * without one.
 */
public class CustomerRankDTO implements Serializable {

    protected Long id;
    protected String name;
    protected String imageUrl;
    protected String alias;
    protected String externalId;
    protected boolean exist;
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    public CustomerRankDTO(Long id, String name, String imageUrl, String alias, String externalId, boolean exist,
                           LocalDateTime availableAt, LocalDateTime availableUntil) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.alias = alias;
        this.externalId = externalId;
        this.exist = exist;
        this.availableAt = availableAt;
        this.availableUntil = availableUntil;
    }

    /**
     * The rank of a customer who holds none.
     */
    public static CustomerRankDTO createNullCustomerRank() {
        // exist is false and there is no period, so isAvailable is false and isAvailableNow is
        // true.
        return new CustomerRankDTO(null, null, null, null, null, false, null, null);
    }

    /**
     * Whether the customer holds the rank now: a real rank inside its period.
     */
    public boolean isAvailable() {
        // Holds the rank only if it exists and now lies in its period. The start is inclusive and
        // the end exclusive: with availableUntil at 10:00, the rank is held at 09:59 but not at
        // 10:00. A null bound leaves that side open. The null rank always gives false here.
        LocalDateTime now = LocalDateTime.now();
        return exist
                && (availableAt == null || !availableAt.isAfter(now))
                && (availableUntil == null || availableUntil.isAfter(now));
    }

    /**
     * Whether now lies in the period of this view (a view without a period, such as the null
     * rank's, is always current); a cached view is served only while it is.
     */
    public boolean isAvailableNow() {
        // Same period test as isAvailable but without the exist check, so the null rank is current
        // here while isAvailable gives false for it.
        LocalDateTime now = LocalDateTime.now();
        return (availableAt == null || !availableAt.isAfter(now))
                && (availableUntil == null || availableUntil.isAfter(now));
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAlias() {
        return alias;
    }

    public String getExternalId() {
        return externalId;
    }

    public boolean isExist() {
        return exist;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }
}
