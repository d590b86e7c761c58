/*
 * Maps three mutex group names to one-element priority lists, each naming a single view model, and
 * returns null for a null group or any other name.
 */
package com.tencent.qqlive.svpplayer.datasource

import com.tencent.qqlive.modules.vb.mutexgroupplugin.IVMTMutexGroupPluginDataSource

/**
 * 互斥组优先级配置，外部可以直接利用 plugin 进行自定义
 */
class DefaultMutexGroupPriorityConfig : IVMTMutexGroupPluginDataSource {
    //标题栏vm优先级
    private val titleBarMutexGroupPriorityList: MutableList<String> =
        mutableListOf("QMTTitleBarPluginViewModel")

    //中心vm优先级
    private val centerBarMutexGroupPriorityList: MutableList<String> =
        mutableListOf("QMTCenterContainerPluginVM")

    //底部控件优先级
    private val bottomBarMutexGroupPriorityList: MutableList<String> =
        mutableListOf("QMTBottomBarPluginViewModel")

    /**
     * The same mutable list instance is returned on every call, so changes a caller makes to it
     * persist in this config.
     */
    override fun mutexViewPriorityListWithGroup(group: String?): MutableList<String>? {
        when (group) {
            "VideoDetailTitleBar" -> {
                return titleBarMutexGroupPriorityList
            }
            "VideoDetailCenterBar" -> {
                return centerBarMutexGroupPriorityList
            }
            "VideoDetailBottomBar" -> {
                return bottomBarMutexGroupPriorityList
            }
        }
        // Null also covers unknown group names.
        return null
    }
}
