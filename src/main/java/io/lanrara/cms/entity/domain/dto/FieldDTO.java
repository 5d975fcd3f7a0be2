package io.lanrara.cms.entity.domain.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One field value of a data row. An additional field is one whose name contains "|", such as
 * "color|1" or a foreign key "io.example.Product|1".
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FieldDTO implements Serializable {

    protected String name;

    protected String value;

    /**
     * Not derived from the name here. Builder callers must set it, or
     * getAdditionalForeignKeyFields skips the field.
     */
    protected boolean additionalField;

}
