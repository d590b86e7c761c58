/*
 * Runs a full update through ModuleUpdater. A local HTTPS server stands in for the update CGI and
 * answers with a module URL, version and md5, while a LoopbackServer serves the zip.
 * UpdateLibHelper's static host, port and path fields and the process-wide default SSL socket
 * factory are pointed at these servers, then restored in finally. After updateModule the test
 * polls getModulePath until a path appears, then checks the file content, the recorded version and
 * the query the CGI received.
 */
package com.tencent.qqlive.moduleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.qqlive.localserver.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** A module update: the update CGI (https) is asked, the module fetched, checked and found. */
@RunWith(RobolectricTestRunner.class)
public class UpdateLibHelperTest {

    @Test
    public void moduleUpdateIsCheckedInstalledAndLoadedFromItsPath() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("libp2pproxy.so"));
            out.write("updated library".getBytes());
            out.closeEntry();
        }
        byte[] zip = bytes.toByteArray();
        // Must equal the c_so_md5 the CGI sends; ModuleUpdater2Test shows a mismatch ending in
        // failure.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        LoopbackServer files = new LoopbackServer().route("/p2p.zip", r -> new LoopbackServer.Response(200, zip));

        // One keystore is the server's key material and the client's trust store, so the client
        // accepts the server's own certificate.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("loopback.p12")) {
            keyStore.load(in, "loopback".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "loopback".toCharArray());
        SSLContext serverSsl = SSLContext.getInstance("TLS");
        serverSsl.init(kmf.getKeyManagers(), null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext clientSsl = SSLContext.getInstance("TLS");
        clientSsl.init(null, tmf.getTrustManagers(), null);

        // Written on the server's handler thread and read by the test thread, hence a concurrent
        // list.
        List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 asks the system for a free port, read back later through getAddress.
        HttpsServer cgi = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cgi.setHttpsConfigurator(new HttpsConfigurator(serverSsl));
        cgi.createContext("/update", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] answer = ("{\"ret\":\"0\",\"c_so_url\":\"" + files.url("/p2p.zip") + "\",\"c_so_name\":\"p2p\","
                    + "\"c_so_update_ver\":\"V1.0.0.9\",\"c_so_md5\":\"" + md5 + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        cgi.start();
        // Originals are saved so finally can put them back for other tests in the same process.
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        String[] hosts = {UpdateLibHelper.COMM_HOST, UpdateLibHelper.COMM_BACKUP_HOST, UpdateLibHelper.COMM_PATH};
        int port = UpdateLibHelper.COMM_PORT;
        // Replaces the default for every HttpsURLConnection in the process, not just the
        // updater's.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSsl.getSocketFactory());
        try {
            UpdateLibHelper.COMM_HOST = "127.0.0.1";
            UpdateLibHelper.COMM_BACKUP_HOST = "127.0.0.1";
            UpdateLibHelper.COMM_PORT = cgi.getAddress().getPort();
            UpdateLibHelper.COMM_PATH = "/update?cmd=51";
            // initDone is cleared by reflection before init, so the helper is set up again with
            // the redirected fields.
            Field initDone = UpdateLibHelper.class.getDeclaredField("initDone");
            initDone.setAccessible(true);
            initDone.set(null, false);
            ModuleUpdater.getInstance().init(RuntimeEnvironment.getApplication());

            ModuleUpdater.getInstance().updateModule("p2p", "V0.0.0.0");
            String path = "";
            // Polls every 50 ms for up to 15 s; if no path appears, path stays empty and reading
            // it fails the test.
            long end = System.currentTimeMillis() + 15000;
            while (path.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                path = ModuleUpdater.getInstance().getModulePath("p2p", "libp2pproxy.so");
            }
            assertEquals("updated library", new String(Files.readAllBytes(new File(path).toPath())));
            assertEquals("V1.0.0.9", ModuleUpdater.getInstance().getVersion("p2p"));
            // The first query must carry the module name and old version passed to updateModule.
            assertTrue(queries.get(0).contains("so_name=p2p&so_ver=V0.0.0.0"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            UpdateLibHelper.COMM_HOST = hosts[0];
            UpdateLibHelper.COMM_BACKUP_HOST = hosts[1];
            UpdateLibHelper.COMM_PATH = hosts[2];
            UpdateLibHelper.COMM_PORT = port;
            cgi.stop(0);
            files.stop();
        }
    }
}
