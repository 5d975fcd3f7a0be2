package io.lanrara.cms.entity.domain.dto;

import io.lanrara.cms.entity.domain.Author;
import io.lanrara.cms.entity.domain.SubEntity;
import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.http.HttpStatus;

/**
 * View of a comment of a data row, or the error of a comment request. The error starts as an
 * OK status, so its status can always be used as the response status.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SubEntityDTO implements Serializable {

    protected Long id;
    protected Author author;
    protected String title;
    protected String content;
    protected String tags;
    protected LocalDateTime createdAt;
    protected LocalDateTime updatedAt;

    @Builder.Default
    protected ErrorDTO error = new ErrorDTO(null, HttpStatus.OK.value());

    public SubEntityDTO(SubEntity subEntity) {
        this.id = subEntity.getId();
        this.author = subEntity.getAuthor();
        this.title = subEntity.getTitle();
        this.content = subEntity.getContent();
        this.tags = subEntity.getTags();
        this.createdAt = subEntity.getCreatedAt();
        this.updatedAt = subEntity.getUpdatedAt();
        // Set here because @Builder.Default moves the field's initial value into the builder, so a
        // hand-written constructor must assign it.
        this.error = new ErrorDTO(null, HttpStatus.OK.value());
    }

    public boolean isError() {
        // A null error counts as no error.
        return error != null && error.isError();
    }
}
