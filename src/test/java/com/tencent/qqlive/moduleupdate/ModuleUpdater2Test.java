/*
 * Checks ModuleUpdater2 against a LoopbackServer that serves a zip built in setUp. The manager's
 * save path points at a cache folder, and its records already hold p2p at V0.0.0.0. The update
 * helper turns the callback into a future, so each test reads a single result code, zero for
 * success, and then inspects the unpacked files and the record.
 */
package com.tencent.qqlive.moduleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqlive.localserver.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A module update is downloaded from a loopback server, md5-checked, unpacked and recorded. */
@RunWith(RobolectricTestRunner.class)
public class ModuleUpdater2Test {
    private LoopbackServer server;
    private LocalConfigManager manager;
    /**
     * The route reads this field on every request, so a test that reassigns it before calling
     * update changes what is downloaded.
     */
    private byte[] zip;
    private File saveDir;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("libp2pproxy.so"));
            out.write("not really a library".getBytes());
            out.closeEntry();
        }
        zip = bytes.toByteArray();
        server = new LoopbackServer().route("/p2p.zip", r -> new LoopbackServer.Response(200, zip));
        saveDir = new File(context.getCacheDir(), "modules");
        saveDir.mkdirs();
        manager = new LocalConfigManager();
        manager.setContext(context);
        manager.getParams().setSavePath(saveDir.getAbsolutePath() + "/");
        TVKLocalInfoRecord record = new TVKLocalInfoRecord();
        record.setVersion("V0.0.0.0");
        record.getFileInfos().put("libp2pproxy.so", new TVKLocalFileInfo("libp2pproxy.so", "V0.0.0.0"));
        manager.getRecords().put("p2p", record);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ModuleInfo info(String md5) {
        ModuleInfo info = new ModuleInfo();
        info.setUrl(server.url("/p2p.zip"));
        info.setName("p2p");
        info.setUpdateVersion("V1.0.0.1");
        info.setMd5(md5);
        return info;
    }

    /**
     * Bridges the callback into a value: onSuccess gives 0, onFailed gives its code, and onResult
     * is ignored. get waits at most 10 seconds and otherwise throws TimeoutException, failing the
     * test.
     */
    private int update(ModuleInfo info) throws Exception {
        CompletableFuture<Integer> result = new CompletableFuture<>();
        new ModuleUpdater2(manager).update(info, new UpdateCallback() {
            public void onResult(int code) { }
            public void onFailed(int code) { result.complete(code); }
            public void onSuccess() { result.complete(0); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void updateIsDownloadedUnpackedAndRecorded() throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads to 32 hex digits,
        // so a digest whose first byte is 0x0a prints as "0a..." instead of losing the zero.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        assertEquals(0, update(info(md5)));
        // Unpacked into a folder named after the module and update version, p2p_V1.0.0.1.
        File lib = new File(saveDir, "p2p_V1.0.0.1/libp2pproxy.so");
        assertEquals("not really a library", new String(Files.readAllBytes(lib.toPath())));
        assertEquals("V1.0.0.1", manager.getRecords().get("p2p").getVersion());
        assertTrue(manager.getRecords().get("p2p").isUpdated());
        // Nothing is expected under the bare module name, only under the versioned folder.
        assertFalse(new File(saveDir, "p2p").exists());
    }

    @Test
    public void anArchiveWithAFolderIsUnpackedWhole() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // A directory entry, a file inside it and one at the root; both files must appear
            // under the versioned folder.
            out.putNextEntry(new ZipEntry("armeabi/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("armeabi/libp2pproxy.so"));
            out.write("not really a library".getBytes());
            out.closeEntry();
            out.putNextEntry(new ZipEntry("libp2pproxy.so"));
            out.write("not really a library".getBytes());
            out.closeEntry();
        }
        zip = bytes.toByteArray();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        assertEquals(0, update(info(md5)));
        assertTrue(new File(saveDir, "p2p_V1.0.0.1/armeabi/libp2pproxy.so").isFile());
        assertTrue(new File(saveDir, "p2p_V1.0.0.1/libp2pproxy.so").isFile());
    }

    @Test
    public void wrongMd5IsRejectedAndNothingInstalled() throws Exception {
        // This digest is not the archive's; the test expects onFailed with code 7, no versioned
        // folder and the record left at V0.0.0.0.
        assertEquals(7, update(info("00000000000000000000000000000000")));
        assertFalse(new File(saveDir, "p2p_V1.0.0.1").exists());
        assertEquals("V0.0.0.0", manager.getRecords().get("p2p").getVersion());
    }
}
