/*
 * Holds the data-source objects that a player's plugins read, keyed by the IVMTPluginDataSource
 * sub-interface each one serves. Objects come in three ways. putDataSource files one object under
 * every data-source interface its class directly implements. putSingleDataSource files it under
 * one given interface after an instance check. putPluginDataSource asks the installed callback
 * which interface a plugin needs. The callback, set through setCallback by package code, is both
 * told of changes and used for that lookup. release drops the callback and all stored objects.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class VMTDataSourceProvider {
    /**
     * This cache is shared by all instances and maps a concrete class to the data-source
     * interfaces it directly declares. It is only read or written while holding the class lock,
     * and entries are never removed.
     */
    private static final HashMap<Class<? extends IVMTPluginDataSource>, List<Class<? extends IVMTPluginDataSource>>> DATASOURCE_INTERFACE_MAP = new HashMap<>();

    /**
     * Maps a data-source interface to the object serving it. putSingleDataSource and
     * putPluginDataSource may store a null value, which get treats as missing.
     */
    private final HashMap<Class<? extends IVMTPluginDataSource>, IVMTPluginDataSource> mDataSources = new HashMap<>();
    private DataSourceChangeCallback mOnDataSourceChangeCallBack;
    public VMTDataSourceProvider() {
    }

    /**
     * 查找类型对象直接实现的 [DataSource] 接口列表，结果会被缓存
     * @param dataSourceCls IPluginDataSource 实现类型
     * @return 该实现类直接实现的 IVMTPluginDataSource 接口列表
     */
    private static List<Class<? extends IVMTPluginDataSource>> takeGenericInterfaces(Class<? extends IVMTPluginDataSource> dataSourceCls) {
        List<Class<? extends IVMTPluginDataSource>> result;

        // Read and built under the class lock, so a thread that waited reuses the list another
        // thread just built.
        synchronized (VMTDataSourceProvider.class) {
            result = DATASOURCE_INTERFACE_MAP.get(dataSourceCls);
            if (result == null) {
                // getInterfaces lists only what the class itself declares, not interfaces from
                // superclasses or parent interfaces. For example, if class A implements IFoo and
                // IFoo extends IBar, only IFoo is cached for A, and a subclass of A that declares
                // nothing gets an empty list.
                Class<?>[] genericInterface = dataSourceCls.getInterfaces();
                int length = genericInterface.length;
                result = new ArrayList<>(length);
                for (Class<?> classType : genericInterface) {
                    // The base IVMTPluginDataSource itself passes this check if it is declared
                    // directly, but get never returns anything stored under it. Unrelated
                    // interfaces are dropped.
                    if (IVMTPluginDataSource.class.isAssignableFrom(classType)) {
                        result.add((Class<? extends IVMTPluginDataSource>) classType);
                    }
                }
                // Empty lists are cached too, so each class is scanned only once.
                DATASOURCE_INTERFACE_MAP.put(dataSourceCls, result);
            }
            return result;
        }
    }

    /**
     * 接收并存储传入的 [DataSource] 数据包，按其实现的每个 DataSource 接口分别存储
     * @param dataSource 需要指定的 [DataSource] 数据实现对象
     */
    public final void putDataSource(@NonNull IVMTPluginDataSource dataSource) {
        // getClass gives the runtime class, so interfaces declared only on its superclass are not
        // included.
        List<Class<? extends IVMTPluginDataSource>> dataSourceInterfaces = takeGenericInterfaces(dataSource.getClass());
        for (Class<? extends IVMTPluginDataSource> dataSourceInterface : dataSourceInterfaces) {
            IVMTPluginDataSource tempSource = mDataSources.get(dataSourceInterface);
            // The put is skipped when the same object is already stored, but the change callback
            // below still fires for every interface, whether or not the object is new.
            if (tempSource != dataSource) {
                mDataSources.put(dataSourceInterface, dataSource);
            }
            if (mOnDataSourceChangeCallBack != null) {
                mOnDataSourceChangeCallBack.onDataSourceChanged(dataSourceInterface, dataSource);
            }
        }
    }

    /**
     * 给插件设置 DataSource 数据
     * @param type 插件类型
     * @param dataSource 需要指定的 DataSource 数据实现对象
     * @return success or fail
     */
    public final boolean putPluginDataSource
    (@NonNull Class<? extends VMTBasePlugin> type, IVMTPluginDataSource dataSource) {
        if (mOnDataSourceChangeCallBack != null) {
            // 解析插件对应的 DataSource 接口类型
            Class<? extends IVMTPluginDataSource> dataSourceInterface
                    = mOnDataSourceChangeCallBack.resolvePluginDataSourceClass(type, dataSource);
            // A null interface means the callback found no match. A null dataSource with a
            // resolved interface is still stored, and no change callback is sent on this path.
            if (dataSourceInterface != null) {
                mDataSources.put(dataSourceInterface, dataSource);
                return true;
            } else if (dataSource != null) {
                VMTPlayerLogger.e("VMTDataSourceProvider",
                        "putPluginDataSource：DataSource实现类[" + dataSource.getClass() + "] 不适用与插件[" + type + "]");
            }
            return false;
        } else {
            VMTPlayerLogger.w("VMTDataSourceProvider", "putPluginDataSource：播放器未安装，无法给插件设置 DataSource：" + type);
            return false;
        }
    }

    /**
     * 存入单个 [DataSource] 数据实现对象
     * @param type 接口类型对应的 Class 对象
     * @param iVMTPluginDataSource [DataSource] 的真实实现
     * @return success or fail
     */
    public final boolean putSingleDataSource(@NonNull Class<? extends IVMTPluginDataSource> type,
                                             IVMTPluginDataSource iVMTPluginDataSource) {
        // A null object passes the check and is stored and reported. A non-null object must be an
        // instance of type; otherwise it is logged and refused, so the log below never sees null.
        if (iVMTPluginDataSource == null || type.isInstance(iVMTPluginDataSource)) {
            mDataSources.put(type, iVMTPluginDataSource);
            if (mOnDataSourceChangeCallBack != null) {
                mOnDataSourceChangeCallBack.onDataSourceChanged(type, iVMTPluginDataSource);
            }
            return true;
        }
        VMTPlayerLogger.e("VMTDataSourceProvider",
                "putSingleDataSource：DataSource实现类[" + iVMTPluginDataSource.getClass()
                        + "] 并未实现接口[" + type + "]");
        return false;
    }

    /**
     * 获取指定的 [DataSource] 数据对象实现。<br>
     * 未存储时，若当前对象自身实现了该接口，则返回自身
     * @param type 接口类型对应的 Class 对象
     * @return 接口类型对应实现的真实对象
     */
    public IVMTPluginDataSource get(Class<? extends IVMTPluginDataSource> type) {
        // The base interface is refused so that only a concrete sub-interface picks a slot; a null
        // type also gives null.
        if (type == null || type == IVMTPluginDataSource.class) {
            return null;
        }
        IVMTPluginDataSource dataSource = mDataSources.get(type);
        // Falls back to this provider only when nothing non-null is stored. For example, a
        // subclass implementing IFoo with no IFoo object stored returns itself.
        if (dataSource == null && type.isInstance(this)) {
            dataSource = (IVMTPluginDataSource) this;
        }
        return dataSource;
    }

    /**
     * 释放对外部引用的资源缓存数据
     */
    public void release(){
        // Once the callback is cleared, later puts no longer notify and putPluginDataSource fails.
        // The static interface cache is left in place.
        this.mOnDataSourceChangeCallBack = null;
        mDataSources.clear();
    }

    /**
     * Package-private, so only code in this package can install the callback. Passing null has the
     * same effect as release on notifications.
     */
    final void setCallback(DataSourceChangeCallback callback) {
        this.mOnDataSourceChangeCallBack = callback;
    }

    interface DataSourceChangeCallback {
        /**
         * 解析插件对应的 DataSource 类型
         * @param type 解析的插件
         * @param dataSource 传入的 dataSource
         * @return 类型
         */
        Class<? extends IVMTPluginDataSource> resolvePluginDataSourceClass
        (@NonNull Class<? extends VMTBasePlugin> type, IVMTPluginDataSource dataSource);


        /**
         * 外部 DataSource 发生变化的回调
         * @param type DataSource 接口类型
         * @param dataSource 新的 DataSource 实现对象
         */
        void onDataSourceChanged(
                @NonNull Class<? extends IVMTPluginDataSource> type, IVMTPluginDataSource dataSource);
    }
}
