package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.impl.TabConfigInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>配置系统 - 数据相关接口</p>
 * 远端下发的配置视为“配置信息”，以下方法、接口内的所有“配置信息”，都是指结构 {@link TabConfigInfo}
 */
public interface ITabConfigData {

    /**
     * boolean 类型配置，默认值，用于查找失败
     */
    boolean DEFAULT_VALUE_BOOLEAN = false;

    /**
     * int 类型配置，默认值，用于查找失败
     */
    int DEFAULT_VALUE_INT = 0;

    /**
     * float 类型配置，默认值，用于查找失败
     */
    float DEFAULT_VALUE_FLOAT = 0;

    /**
     * double 类型配置，默认值，用于查找失败
     */
    double DEFAULT_VALUE_DOUBLE = 0;

    /**
     * long 类型配置，默认值，用于查找失败
     */
    long DEFAULT_VALUE_LONG = 0;

    /**
     * String 类型配置，默认值，用于查找失败
     */
    String DEFAULT_VALUE_STRING = null;

    /**
     * byte[] 类型配置，默认值，用于查找失败
     */
    byte[] DEFAULT_VALUE_BYTES = null;

    /**
     * Json 限定为 JSONObject 类型配置，默认值，用于查找失败
     */
    JSONObject DEFAULT_VALUE_JSON_OBJECT = null;

    /**
     * Json 限定为 JSONArray 类型配置，默认值，用于查找失败
     */
    JSONArray DEFAULT_VALUE_JSON_ARRAY = null;

    /**
     * <p>根据 key 查询远端下发的“配置信息”，返回的类型是生效的“配置信息”</p>
     * @param key 对应“某个配置信息”的key
     * @return 返回可能为null：查找不到key对应配置时返回null；否则返回有效的配置信息；
     */
    @Nullable
    TabConfigInfo getConfigInfoByKey(@NonNull String key);

    /**
     * <p>根据 key 查询远端下发的“配置信息”，类型是默认或更新的“配置信息”</p>
     * @param key 对应“某个配置信息”的key
     * @param updateValue true 查找“已更新”的配置信息；false表示查找生效的“配置信息”
     * @return 返回可能为null：查找不到key对应配置时返回null；否则返回有效的配置信息；
     */
    @Nullable
    TabConfigInfo getConfigInfoByKey(@NonNull String key, boolean updateValue);

    /**
     * 获取key对应的 boolean 配置项，如果不存在或不可用，返回 false {@link #DEFAULT_VALUE_BOOLEAN}
     *
     * @param key 对应 boolean 配置的key
     * @return 获取value值
     */
    boolean getBoolByKey(@NonNull String key);

    /**
     * 获取key对应的 int 配置项，如果不存在或不可用，返回 0 {@link #DEFAULT_VALUE_INT}
     *
     * @param key 对应 int 配置的key
     * @return 获取value值
     */
    int getIntByKey(@NonNull String key);

    /**
     * 获取key对应的 float 配置项，如果不存在或不可用，返回 0 {@link #DEFAULT_VALUE_FLOAT}
     *
     * @param key 对应 float 配置的key
     * @return 获取value值
     */
    float getFloatByKey(@NonNull String key);

    /**
     * 获取key对应的 double 配置项，如果不存在或不可用，返回 0 {@link #DEFAULT_VALUE_DOUBLE}
     *
     * @param key 对应 double 配置的key
     * @return 获取value值
     */
    double getDoubleByKey(@NonNull String key);

    /**
     * 获取key对应的 long 配置项，如果不存在或不可用，返回 0 {@link #DEFAULT_VALUE_LONG}
     *
     * @param key 对应 long 配置的key
     * @return 获取value值
     */
    long getLongByKey(@NonNull String key);

    /**
     * 获取key对应的 string 配置项，如果不存在或不可用，返回 null {@link #DEFAULT_VALUE_STRING}
     *
     * @param key 对应 string 配置的key
     * @return 获取value值，可能为空
     */
    @Nullable
    String getStringByKey(@NonNull String key);

    /**
     * <p>获取key对应的 bytes 配置项</p>
     * <ul>
     *     <li>如果不存在或不可用，返回 null</li>
     * </ul>
     * @param key 对应 bytes 配置的key
     * @return 获取value值，可能为空
     */
    @Nullable
    byte[] getBytesByKey(@NonNull String key);

    /**
     * 获取key对应的 JSONObject 配置项(JSONObject类型)，如果不存在或类型不符，返回 null
     *
     * @param key 查询key
     * @return 获取value值，可能为空
     */
    @Nullable
    JSONObject getJSONObjectByKey(@NonNull String key);

    /**
     * 获取key对应的 JSONArray 配置项(JSONArray类型)，如果不存在或类型不符，返回 null
     *
     * @param key 查询key
     * @return 获取value值，可能为空
     */
    @Nullable
    JSONArray getJSONArrayByKey(@NonNull String key);

}
