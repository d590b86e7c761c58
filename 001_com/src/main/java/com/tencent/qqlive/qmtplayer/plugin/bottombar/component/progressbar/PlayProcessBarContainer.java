/*
 * Layout that inflates the process bar layout into itself when it is constructed and then looks up
 * the seek bar by its id. Every constructor leads to the three-argument one, so inflation happens
 * once per instance. Subclasses can override getLayoutId to use another layout.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tencent.qqlive.qmtplayer.plugin.bottombar.R;

public class PlayProcessBarContainer extends RelativeLayout {
    private static final String TAG = "PlayProcessBarContainer";
    private PlayProcessBar mPlayProcessBar;

    public PlayProcessBarContainer(Context context) {
        this(context, null);
    }

    public PlayProcessBarContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayProcessBarContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this container as the root attaches the inflated children directly inside it.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mPlayProcessBar = findViewById(R.id.player_fullscreen_seekbar);
    }

    protected int getLayoutId() {
        return R.layout.qmt_bottombar_processbar_container;
    }
}
