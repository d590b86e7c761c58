package com.tencent.tab.sdk.core.impl;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Defaults for settings left unset. The collections are shared, mutable instances: a setting that
 * keeps one of them by reference edits it in place (see TabSetting).
 */
final class DefaultValues {
    static final TabEnvironment DEFAULT_ENVIRONMENT = TabEnvironment.RELEASE;
    static final Set<String> DEFAULT_WHITELIST = new HashSet<>();
    static final Map<String, String> DEFAULT_HEADERS = new ConcurrentHashMap<>();
    static final Map<String, String> DEFAULT_QUERIES = new ConcurrentHashMap<>();
    static final Map<String, String> DEFAULT_EXTRAS = new ConcurrentHashMap<>();
    static final Set<String> DEFAULT_KEYS = new HashSet<>();
    static final Map<String, Object> EMPTY_EXTRA_PARAMS = new ConcurrentHashMap<>();

    private DefaultValues() {
    }
}
