package com.tencent.qqlive.plugin.fastseek.field;

import androidx.lifecycle.MutableLiveData;

import com.tencent.qqlive.plugin.fastseek.IPlayerSeekFastDis;

/**
 * 快进快退的显示状态
 */
public class PlayerSeekFastDisField extends MutableLiveData<IPlayerSeekFastDis> {
}
