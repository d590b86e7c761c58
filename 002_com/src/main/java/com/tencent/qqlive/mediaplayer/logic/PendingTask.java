package com.tencent.qqlive.mediaplayer.logic;

/** A task the manager holds back until it can run; none is held yet. */
class PendingTask {
}
