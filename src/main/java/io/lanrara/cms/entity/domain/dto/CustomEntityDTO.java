package io.lanrara.cms.entity.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * What a custom entity page shows: the entity's settings, its rows (one for a view), the paging
 * of the list, what the current visitor may do, and the error of the request. The error starts as
 * an OK status, so its status can always be used as the response status.
 */
public class CustomEntityDTO implements Serializable {

    protected ConfigDTO configDTO;
    /**
     * Starts empty, never null unless set to null. A view page holds one row.
     */
    protected List<DataRowDTO> dataRows = new ArrayList<>();
    protected Paging paging;
    protected Long currentCustomerId;
    protected boolean login;
    protected boolean ableCreate;
    protected ErrorDTO error = new ErrorDTO(null, HttpStatus.OK.value());

    /**
     * Leaves configDTO null, so the id, alias and template path read as null.
     */
    public CustomEntityDTO() {
    }

    public CustomEntityDTO(ConfigDTO configDTO) {
        this.configDTO = configDTO;
    }

    /**
     * Error-only result. configDTO stays null, so getId, getAlias and getTemplatePath return null.
     */
    public CustomEntityDTO(ErrorDTO error) {
        this.error = error;
    }

    public boolean isError() {
        // A null error counts as no error.
        return error != null && error.isError();
    }

    /**
     * Null-safe: a DTO built without a config gives null instead of failing.
     */
    public Long getId() {
        return configDTO == null ? null : configDTO.getId();
    }

    public String getAlias() {
        return configDTO == null ? null : configDTO.getAlias();
    }

    public String getTemplatePath() {
        return configDTO == null ? null : configDTO.getTemplatePath();
    }

    public ConfigDTO getConfigDTO() {
        return configDTO;
    }

    public void setConfigDTO(ConfigDTO configDTO) {
        this.configDTO = configDTO;
    }

    public List<DataRowDTO> getDataRows() {
        return dataRows;
    }

    public void setDataRows(List<DataRowDTO> dataRows) {
        this.dataRows = dataRows;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public Long getCurrentCustomerId() {
        return currentCustomerId;
    }

    public void setCurrentCustomerId(Long currentCustomerId) {
        this.currentCustomerId = currentCustomerId;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * Whether the current visitor may write a row without further checks.
     */
    public boolean isAbleCreate() {
        return ableCreate;
    }

    public void setAbleCreate(boolean ableCreate) {
        this.ableCreate = ableCreate;
    }

    public ErrorDTO getError() {
        return error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }
}
