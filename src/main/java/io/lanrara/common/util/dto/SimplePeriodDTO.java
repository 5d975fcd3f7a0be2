package io.lanrara.common.util.dto;

public class SimplePeriodDTO {
}
