package io.lanrara.common.auth.service;

public class AuthorityUtil {
}
