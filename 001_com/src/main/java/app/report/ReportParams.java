package app.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.ITVKReportEventListener;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 上报参数类
 * 继承自ITVKReportEventListener.ReportEventParams，用于封装上报参数
 */
public class ReportParams extends ITVKReportEventListener.ReportEventParams {
    
    /**
     * 私有构造函数
     * 初始化时自动记录当前时间戳
     */
    private ReportParams() {
        // This is the default timestamp, taken at creation. setTimeSince1970Ms overwrites it.
        timeSince1970Ms = System.currentTimeMillis();
    }


    /**
     * 转换为字符串表示
     *
     * @return 参数信息的字符串表示
     */
    @NonNull
    @Override
    public String toString() {
        // The map is wrapped as one list element, for example "TimeSince1970Ms=5, [{a=1}]", or
        // "[null]" when nothing was put.
        return "TimeSince1970Ms=" + getTimeSince1970Ms()
                + ", " + Arrays.asList(getReportMap());
    }

    /**
     * 上报参数构建器
     * 使用建造者模式构建ReportParams对象
     */
    public static class ReportParamsBuilder {
        /** 待构建的ReportParams对象 */
        private final ReportParams params = new ReportParams();

        /**
         * 设置流水ID
         *
         * @param flowId 上报数据的流水标识
         * @return 当前构建器实例
         */
        public ReportParamsBuilder setFlowId(String flowId) {
            params.flowId = flowId;
            return this;
        }

        /**
         * 设置时间戳
         *
         * @param timeSince1970Ms 1970年至上报时的时间长度，单位ms
         * @return 当前构建器实例
         */
        public ReportParamsBuilder setTimeSince1970Ms(long timeSince1970Ms) {
            params.timeSince1970Ms = timeSince1970Ms;
            return this;
        }

        /**
         * 添加上报参数
         *
         * @param name 参数名
         * @param value 参数值
         * @return 当前构建器实例
         */
        public ReportParamsBuilder putReport(String name, Object value) {
            // Null or empty names are dropped silently.
            if (TextUtils.isEmpty(name)) {
                return this;
            }
            // The map is created lazily, so reportMap stays null if putReport never stores
            // anything.
            if (params.reportMap == null) {
                params.reportMap = new HashMap<>();
            }
            // A duplicate name replaces the earlier value.
            params.reportMap.put(name, value);
            return this;
        }

        /**
         * 构建ReportParams对象
         *
         * @return 构建好的ReportParams实例
         */
        public ReportParams build() {
            // Every call returns the same instance, so builder calls made after build() still
            // change that object.
            return params;
        }
    }
}
