/*
 * Wraps either a page of InventoryAlarmDTO results with its Paging, or an error, as a
 * ResponseHolder response.
 */
package io.lanrara.core.inventory.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

public class InventoryAlarmListDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();
    protected List<InventoryAlarmDTO> list = new ArrayList<>();
    protected Paging paging;

    /**
     * Error variant: the list stays the empty default and paging stays null.
     */
    public InventoryAlarmListDTO(ErrorDTO error) {
        this.error = error;
    }

    /**
     * Success variant: the error stays the fresh default ErrorDTO, and the given list replaces the
     * empty default as is, so passing null leaves list null.
     */
    public InventoryAlarmListDTO(List<InventoryAlarmDTO> list, Paging paging) {
        this.list   = list;
        this.paging = paging;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public List<InventoryAlarmDTO> getList() {
        return this.list;
    }

    public Paging getPaging() {
        return this.paging;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setList(final List<InventoryAlarmDTO> list) {
        this.list = list;
    }

    public void setPaging(final Paging paging) {
        this.paging = paging;
    }
}
