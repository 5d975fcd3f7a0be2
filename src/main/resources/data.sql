-- Rows loaded into the embedded database after the tables are made (spring.jpa.defer-datasource-initialization).

-- Social sign-in registrations: the connection registry (SocialSettings) builds a connection factory for
-- each active one at start. The client ids and secrets are placeholders; nothing here reaches a provider.
INSERT INTO T_SOCIAL_LOGIN_CONFIG (SOCIAL_LOGIN_CONFIG_ID, PROVIDER_TYPE, CLIENT_ID, CLIENT_SECRET, ACTIVE) VALUES (1, 'facebook', 'local-facebook-client', 'local-facebook-secret', TRUE);
INSERT INTO T_SOCIAL_LOGIN_CONFIG (SOCIAL_LOGIN_CONFIG_ID, PROVIDER_TYPE, CLIENT_ID, CLIENT_SECRET, ACTIVE) VALUES (2, 'naver', 'local-naver-client', 'local-naver-secret', TRUE);
INSERT INTO T_SOCIAL_LOGIN_CONFIG (SOCIAL_LOGIN_CONFIG_ID, PROVIDER_TYPE, CLIENT_ID, CLIENT_SECRET, ACTIVE) VALUES (3, 'kakao', 'local-kakao-client', NULL, TRUE);

-- The front site: requests resolve to the first front site (SiteServiceImpl), and the statistics are
-- gathered for each front site.
INSERT INTO T_SITE (NAME, IS_ADMIN) VALUES ('front', FALSE);
