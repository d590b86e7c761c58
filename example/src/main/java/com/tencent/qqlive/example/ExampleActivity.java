package com.tencent.qqlive.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.util.AppContext;
import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.StatService;
import com.tencent.qqlive.localserver.LoopbackServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
        startStatistics();
    }

    /** 003's statistics SDK: report an event and an exception to a loopback report server. */
    void startStatistics() {
        try {
            LoopbackServer server = new LoopbackServer();
            server.route("/", request -> {
                report("report server got " + request.body.length + " bytes on " + request.uri);
                return new LoopbackServer.Response(200, "{\"ret\":0}".getBytes());
            });
            StatConfig.setStatReportUrl(server.url("/stat"));
            StatConfig.setBossReportUrl(server.url("/boss"));
            Properties properties = new Properties();
            properties.setProperty("page", "example");
            StatService.trackCustomKVEvent(this, "example_start", properties, null);
            StatService.reportException(this, new IllegalStateException("example exception"));
            report("statistics: event and exception handed to StatService");
        } catch (java.io.IOException e) {
            report("statistics: no report server " + e);
        }
    }
}
