/*
 * The contract for a comment on a data row: plain accessors plus one default check of whether a
 * given signed-in customer wrote it.
 */
package io.lanrara.cms.entity.domain;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

/**
 * A comment on a data row.
 */
public interface SubEntity extends Serializable {

    Long getId();

    void setId(Long id);

    DataRow getDataRow();

    void setDataRow(DataRow dataRow);

    Author getAuthor();

    void setAuthor(Author author);

    String getTitle();

    void setTitle(String title);

    String getContent();

    void setContent(String content);

    String getTags();

    void setTags(String tags);

    LocalDateTime getCreatedAt();

    void setCreatedAt(LocalDateTime createdAt);

    LocalDateTime getUpdatedAt();

    void setUpdatedAt(LocalDateTime updatedAt);

    /**
     * Whether the comment was written by the given signed-in customer.
     */
    default boolean isCreatedByCustomer(Long customerId) {
        // A null customerId gives false even when the author's id is also null, so two guests
        // never count as the same writer. For example, customerId 7 with author customer 7 gives
        // true, and a missing author gives false.
        return customerId != null && getAuthor() != null && Objects.equals(getAuthor().getCustomerId(), customerId);
    }

}
