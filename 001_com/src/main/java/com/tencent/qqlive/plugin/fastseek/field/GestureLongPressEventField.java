package com.tencent.qqlive.plugin.fastseek.field;

import androidx.lifecycle.MutableLiveData;

import com.tencent.qqlive.plugin.gesture.event.OnQMTLongPressEvent;

/**
 * 最近一次长按手势事件
 */
public class GestureLongPressEventField extends MutableLiveData<OnQMTLongPressEvent> {
}
