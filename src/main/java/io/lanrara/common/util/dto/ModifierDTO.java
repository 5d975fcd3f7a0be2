package io.lanrara.common.util.dto;

public class ModifierDTO {
}
