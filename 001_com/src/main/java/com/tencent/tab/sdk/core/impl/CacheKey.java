/*
 * Value key for cache lookups, made of a namespace and a name. The builder collects both parts and
 * the private constructor turns empty ones into "". equals and hashCode then use only those two
 * strings.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 用于索引缓存遵循一定规则的 key 格式
 */
final class CacheKey {

    @NonNull
    private final String namespace;
    @NonNull
    private final String name;

    static final class CacheKeyBuilder {

        CacheKeyBuilder() {
            namespace = "";
            name = "";
        }

        CacheKeyBuilder setNamespace(@NonNull String namespace) {
            this.namespace = namespace;
            return this;
        }

        CacheKeyBuilder setName(@NonNull String name) {
            this.name = name;
            return this;
        }

        @NonNull
        CacheKey build() {
            return new CacheKey(this);
        }

        @NonNull
        private String namespace;
        @NonNull
        private String name;
    }

    private CacheKey(@NonNull CacheKeyBuilder builder) {
        namespace = TextUtils.isEmpty(builder.namespace) ? "" : builder.namespace;
        name = TextUtils.isEmpty(builder.name) ? "" : builder.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null
                || this.getClass() != obj.getClass()) {
            return false;
        }
        CacheKey other = (CacheKey) obj;
        // The class is final and classes must match exactly, so only another CacheKey with the
        // same two parts is equal.
        return ByteUtils.isEqual(namespace, other.namespace)
                && ByteUtils.isEqual(name, other.name);
    }

    @Override
    public int hashCode() {
        // The hash is built over the same two fields that equals compares.
        return ByteUtils.hash(new Object[]{namespace, name});
    }
}
