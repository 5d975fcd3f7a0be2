package io.lanrara.common.util;

public class FileUtil {
}
