package io.lanrara.common.extension.field;

public interface AdminFieldConfig {
}
