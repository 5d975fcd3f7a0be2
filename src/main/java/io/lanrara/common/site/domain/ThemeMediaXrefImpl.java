package io.lanrara.common.site.domain;

public class ThemeMediaXrefImpl {
}
