/*
 * Maps a user's stored social-login connections, fetched through the connection DAO, to the
 * provider enum types they belong to.
 */
package io.lanrara.profile.core.service;

import io.lanrara.common.social.service.type.SocialLoginProviderType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.profile.core.dao.UserConnectionDao;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.social.domain.UserConnection;
import org.springframework.stereotype.Service;

@Service("rcmUserConnectionService")
public class UserConnectionServiceImpl implements UserConnectionService{

    @Resource(name = "rcmUserConnectionDao")
    protected UserConnectionDao userConnectionDao;
    
    @Override
    public List<SocialLoginProviderType> getConnectedSocialLoginProviderTypes(String username) {
        List<UserConnection> userConnections = getUserConnections(username);
        
        // A null DAO result is treated as empty. Each connection's providerId, taken from its
        // composite key, is resolved to a SocialLoginProviderType, and any null the lookup returns
        // is dropped. Duplicates are kept, so two connections for one provider list that provider
        // twice, and with no connections the result is an empty list.
        List<SocialLoginProviderType> connectedProvider = CollectionUtils.emptyIfNull(userConnections).stream()
                                                                         .map(userConnection -> EnumTypeUtil.getEnumType(SocialLoginProviderType.class, userConnection.getUserConnectionPK().getProviderId()))
                                                                         .filter(Objects::nonNull)
                                                                         .collect(Collectors.toList());

        
        return connectedProvider;
    }

    /**
     * Plain delegate to the DAO with no filtering or caching of its own.
     */
    private List<UserConnection> getUserConnections(String username) {
        return userConnectionDao.getUserConnections(username);
    }
}
