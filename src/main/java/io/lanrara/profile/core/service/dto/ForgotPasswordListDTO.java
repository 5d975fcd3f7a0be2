package io.lanrara.profile.core.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Customers found by the forgot-password lookup, for the visitor to choose the account to send a
 * password change link to; or the error of the lookup.
 */
public class ForgotPasswordListDTO implements ResponseHolder, Serializable {

    protected List<CustomerDTO> customers = new ArrayList<>();
    protected ErrorDTO error = new ErrorDTO();

    public ForgotPasswordListDTO(List<CustomerDTO> customers) {
        // A null list leaves the empty list, so this constructor never yields null customers. A
        // non-null list is stored itself, not copied.
        if (customers != null) {
            this.customers = customers;
        }
    }

    /**
     * customers stays the empty list, not null.
     */
    public ForgotPasswordListDTO(ErrorDTO error) {
        this.error = error;
    }

    public List<CustomerDTO> getCustomers() {
        return customers;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }

    @Override
    public void setError(ErrorDTO error) {
        this.error = error;
    }
}
