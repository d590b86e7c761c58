/*
 * Reduces Transition.TransitionListener to start and end: a cancel is routed to onTransitionEnd
 * and pause and resume do nothing, so implementers run their end logic however the transition
 * stops.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout;

import android.transition.Transition;

/**
 * A transition listener that only needs start and end.
 */
public interface SplitTransitionListener extends Transition.TransitionListener {
    @Override
    default void onTransitionCancel(Transition transition) {
        onTransitionEnd(transition);
    }

    @Override
    default void onTransitionPause(Transition transition) {
    }

    @Override
    default void onTransitionResume(Transition transition) {
    }
}
