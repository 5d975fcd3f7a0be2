/*
 * Declares the lookup of a user's stored social-login connections by username.
 */
package io.lanrara.profile.core.dao;

import java.util.List;

import org.dalnovan.core.social.domain.UserConnection;

public interface UserConnectionDao {

    List<UserConnection> getUserConnections(String username);
}
