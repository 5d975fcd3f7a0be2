/*
 * Exposes Instagram token lookup and refresh as a variable expression named "instagram", passing
 * each call to the static helper.
 */
package io.lanrara.framework.web.social.instagram.service;

import io.lanrara.framework.web.social.instagram.InstagramApiHelper;
import io.lanrara.framework.web.social.instagram.service.dto.ResponseRefreshTokenDTO;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component
public class InstagramVariableExpression implements BroadleafVariableExpression {
    @Override
    public String getName() {
        return "instagram";
    }

    public String getToken() {
        return InstagramApiHelper.getToken();
    }

    /**
     * Each call may send an HTTP refresh request and write system properties, unless the stored
     * token is still valid.
     */
    public ResponseRefreshTokenDTO getRefreshedToken(){
        return InstagramApiHelper.refreshToken();
    }
}
