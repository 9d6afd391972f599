/*
 * Static analytics entry points that forward to JMData. The event methods and enableLogDetailEvent
 * log their arguments through LogUtil first, while setGlobalParams forwards without logging.
 */
package com.valderia.core;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;

import java.util.Map;

public class ModuleAnalysis {

    /**
     * 是否打印自定义事件的日志，方便调试 (useage)
     */
    public static void enableLogDetailEvent(boolean enable) {
        LogUtil.i("enableLogDetailEvent---" + enable);
        JMData.enableLogDetailEvent(enable);
    }

    /**
     * 自定义事件 (useage)
     */
    public static void logCustomEvent(String eventName, Map params) {
        // The params map is printed through its toString, so every key and value reaches the log.
        LogUtil.i("logCustomEvent---" + "eventName:" + eventName + "---" + "params:" + params);
        JMData.onEvent(eventName, params);
    }

    /**
     * 自定义详细事件 (useage)
     */
    public static void logDetailEvent(String eventName, Map params) {
        LogUtil.i("logDetailEvent---" + "eventName:" + eventName + "---" + "params:" + params);
        JMData.onDetailEvent(eventName, params);
    }

    /**
     * 设置globle参数
     */
    public static void setGlobalParams(Map params) {
        JMData.setGlobalParams(params);
    }
}
