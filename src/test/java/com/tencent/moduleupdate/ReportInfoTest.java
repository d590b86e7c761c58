/*
 * Checks that a module report reaches the report address taken from the host config. Each case
 * opens a loopback socket server, points the report address and port at it, sends a report and
 * reads the whole packet. The packet's first four bytes, read as a big-endian int, must equal its
 * total length.
 */
package com.tencent.moduleupdate;

import static org.junit.Assert.assertEquals;

import com.tencent.qqlive.mediaplayer.config.ConfigUrl;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportInfoTest {

    @Test
    public void moduleReportReachesTheReportServer() throws Exception {
        // Port 0 picks a free port, with a backlog of 4 on the loopback address.
        try (ServerSocket server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"))) {
            // accept gives up after 20 seconds, so a report that is never sent fails the case
            // instead of hanging it.
            server.setSoTimeout(20000);
            ConfigUrl.parseHostConfig("{\"player_host_config\":{\"mdevstat_address\":\"127.0.0.1\","
                    + "\"mdevstat_address_port\":" + server.getLocalPort() + "}}");
            ReportSenderHolder.getInstance().Report(294, 2, 3, 0, "", "", "nonp2p", 0);
            try (Socket report = server.accept()) {
                // Reading all bytes ends only when the sender closes the connection, so the packet
                // is complete here.
                byte[] packet = report.getInputStream().readAllBytes();
                // the header starts with the packet's size
                assertEquals(packet.length, ByteBuffer.wrap(packet).getInt());
            }
        }
    }

    @Test
    public void sampledReportWithoutVersionsStillReachesTheReportServer() throws Exception {
        ReportInfo reporter = ReportSenderHolder.getInstance();
        try (ServerSocket server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(20000);
            ConfigUrl.parseHostConfig("{\"player_host_config\":{\"mdevstat_address\":\"127.0.0.1\","
                    + "\"mdevstat_address_port\":" + server.getLocalPort() + "}}");
            // The reporter is a shared instance, so its sampling value of 100 is reset to 0 in the
            // finally block for later tests.
            reporter.setRandomMTAReport(100);
            // Null version strings are passed in, and the report is still expected to arrive with
            // a correct length header.
            reporter.Report(294, 2, 3, 0, null, null, "nonp2p", 0);
            try (Socket report = server.accept()) {
                byte[] packet = report.getInputStream().readAllBytes();
                assertEquals(packet.length, ByteBuffer.wrap(packet).getInt());
            }
        } finally {
            reporter.setRandomMTAReport(0);
        }
    }
}
