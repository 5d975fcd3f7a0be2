package io.lanrara.common.auth.domain;

public interface RequestAuth {
}
