/*
 * Holds either a token answer from the Instagram refresh endpoint or an error, never built with
 * both by its constructors. The token constructor turns the relative expires_in seconds into an
 * absolute expirationDate. The two time checks read that date. The object serialises to the same
 * JSON that the helper stores and later reads back.
 */
package io.lanrara.framework.web.social.instagram.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;

import java.time.LocalDateTime;

public class ResponseRefreshTokenDTO implements ResponseHolder {

    protected String access_token;
    protected String token_type;
    protected String expires_in;
    protected LocalDateTime expirationDate;

    protected ErrorDTO error;

    public ResponseRefreshTokenDTO(String access_token, String token_type, String expires_in) {
        this.access_token = access_token;
        this.token_type = token_type;
        this.expires_in = expires_in;
        // expires_in is a count of seconds held as text; for example "5184000" puts the expiry 60
        // days from now. A null or non-numeric value throws NumberFormatException.
        this.expirationDate = LocalDateTime.now().plusSeconds(Integer.valueOf(expires_in));
    }

    /**
     * expirationDate stays null here, so both time checks throw if called on an error instance.
     */
    public ResponseRefreshTokenDTO(ErrorDTO error) {
        this.error = error;
    }

    /**
     * For reading a token back from its JSON (the stored token, the refresh answer).
     */
    protected ResponseRefreshTokenDTO() {
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public boolean isAvailableNow() {
        // True once the expiry has passed; requires a non-null expirationDate.
        return expirationDate.isBefore(LocalDateTime.now());
    }

    public boolean isRefreshNeeded() {
        // The refresh window opens one day before expiry: with expiry on day 60 at noon, this
        // returns true from day 59 at noon onward.
        return LocalDateTime.now().isAfter(expirationDate.minusDays(1));
    }

    public String getAccess_token() {
        return this.access_token;
    }

    public String getToken_type() {
        return this.token_type;
    }

    public String getExpires_in() {
        return this.expires_in;
    }

    public LocalDateTime getExpirationDate() {
        return this.expirationDate;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public void setAccess_token(final String access_token) {
        this.access_token = access_token;
    }

    public void setToken_type(final String token_type) {
        this.token_type = token_type;
    }

    public void setExpires_in(final String expires_in) {
        this.expires_in = expires_in;
    }

    public void setExpirationDate(final LocalDateTime expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }
}
