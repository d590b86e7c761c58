package com.tencent.qqlive.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/** The example host app: one Activity that starts the SDK's parts as an app would. */
public class ExampleActivity extends Activity {
    public final List<String> log = new ArrayList<>();
    private FrameLayout playerView;

    void report(String line) {
        log.add(line);
        System.out.println("[host] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView = new FrameLayout(this);
        setContentView(playerView);
        AppContext.init(getApplication(), true, 0, "example");
        report("started " + getPackageName() + ", player view attached: " + (playerView.getParent() != null));
    }
}
