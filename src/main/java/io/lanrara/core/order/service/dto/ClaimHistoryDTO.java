/*
 * Holds one page of claim groups, with paging information and an error holder; Lombok generates
 * the getters and setters.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ClaimHistoryDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();
    protected List<ClaimItemGroupDTO> claims = new ArrayList<>();
    protected Paging paging;

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
