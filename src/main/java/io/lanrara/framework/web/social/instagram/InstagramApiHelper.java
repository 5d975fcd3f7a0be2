/*
 * Resolves an Instagram access token and renews it through the Graph refresh endpoint, keeping the
 * result in system properties. getToken prefers the system property over the injected config
 * value. refreshToken reuses a stored token JSON unless it is within a day of expiry; otherwise it
 * calls the endpoint and saves both the new token JSON and the bare token. Failures come back as
 * an error DTO rather than an exception. The static config field is set through Spring's instance
 * setter, so static calls made before the bean is built see only the system property.
 */
package io.lanrara.framework.web.social.instagram;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.framework.web.social.instagram.service.dto.ResponseRefreshTokenDTO;

import kong.unirest.Unirest;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.common.util.BLCSystemProperty;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class InstagramApiHelper {

    /**
     * Static but assigned by the instance setter, so all static callers share one value; it stays
     * null until Spring injects it.
     */
    protected static String accessTokenProperty;


    private static final String TOKEN_STORE_SYSTEM_PROPERTY_NAME = "platform.config.social.instagram.access.token.store";
    private static final String TOKEN_SYSTEM_PROPERTY_NAME = "platform.config.social.instagram.access.token";

    public static final String URL_REFRESH_TOKEN = "https://graph.instagram.com/refresh_access_token?grant_type=ig_refresh_token";

    public static String getToken() {
        // defaultString falls back only when the system property is null, so an empty but present
        // system property wins over the config value.
        return StringUtils.defaultString(getAccessTokenFromSystemProperty(), accessTokenProperty);
    }

    public static ResponseRefreshTokenDTO refreshToken() {
        String accessToken = getToken();
        if (StringUtils.isEmpty(accessToken)) {
            return new ResponseRefreshTokenDTO(new ErrorDTO(BLCMessageUtils.getMessage("error.message.social.instagram.no.access.token"), 500));
        }

        String tokenStore = BLCSystemProperty.resolveSystemProperty(TOKEN_STORE_SYSTEM_PROPERTY_NAME);
        if (StringUtils.isNotEmpty(tokenStore)) {
            try {
                ResponseRefreshTokenDTO token = StringUtil.fromJson(tokenStore, ResponseRefreshTokenDTO.class);
                // A stored token that still has more than a day left is returned without a network
                // call; unparsable JSON or a missing expiry throws here and falls through to a
                // fresh refresh.
                if (token.isRefreshNeeded() == false) {
                    return token;
                }
            } catch (Exception e) {
            }
        }

        String url = URL_REFRESH_TOKEN + "&access_token=" + accessToken;
        String result = Unirest.get(url).asString().getBody();
        ResponseRefreshTokenDTO token;
        try {
            token = StringUtil.fromJson(result, ResponseRefreshTokenDTO.class);
            // Rebuilt through the three-argument constructor so that expirationDate is computed
            // from expires_in at this moment; a missing or non-numeric expires_in throws and
            // becomes an error DTO.
            token = new ResponseRefreshTokenDTO(token.getAccess_token(), token.getToken_type(), token.getExpires_in());
            String tokenJson = StringUtil.toJson(token);

            // Both properties are saved, so the next getToken returns the new token and the next
            // refreshToken can reuse the stored JSON.
            BLCSystemProperty.saveSystemProperty(TOKEN_STORE_SYSTEM_PROPERTY_NAME, tokenJson);
            BLCSystemProperty.saveSystemProperty(TOKEN_SYSTEM_PROPERTY_NAME, token.getAccess_token());
        } catch (Exception e) {
            token = new ResponseRefreshTokenDTO(new ErrorDTO(e));
        }

        return token;
    }

    protected static String getAccessTokenFromSystemProperty() {
        return BLCSystemProperty.resolveSystemProperty(TOKEN_SYSTEM_PROPERTY_NAME);
    }

    /**
     * The empty default after the colon injects "" instead of failing startup when the property is
     * absent.
     */
    @Value("${platform.config.social.instagram.access.token:}")
    public void setAccessTokenProperty(String tokenProperty) {
        accessTokenProperty = tokenProperty;
    }
}
