package io.lanrara.common.util;

public class DataDrivenEnumerationUtil {
}
