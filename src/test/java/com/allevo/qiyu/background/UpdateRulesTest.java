/*
 * Checks three update rules against the app's update classes: version ordering through
 * UpdateConfig.isNewerThan, resuming a partly written APK, and refusing a download whose MD5 does
 * not match. Both download tests share run, which builds a DownloadRecord for the backend's
 * download URL, starts a DownloadTask and waits up to 10 seconds for its listener to report
 * something other than progress. config builds an UpdateConfig holding only a version string.
 */
package com.allevo.qiyu.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.common.update.download.DownloadTask;
import com.common.update.entity.DownloadRecord;
import com.common.update.entity.UpdateConfig;
import com.common.update.utils.UpdateUtils;
import com.common.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.backend.Backend;
import standin.backend.Store;

/** The rules the update rests on: which version is newer, resuming a download, refusing a package whose MD5 differs. */
@RunWith(AppTestRunner.class)
public class UpdateRulesTest {

    private static final String APK = "qiyu-3.6.0.apk";

    @Test
    public void newerVersionComparesDigitsPaddedToTheSameLength() {
        assertTrue(config("3.6.0").isNewerThan(config("3.5.2")));
        assertFalse(config("3.5.2").isNewerThan(config("3.6.0")));
        assertFalse("the same version is not newer", config("3.6.0").isNewerThan(config("3.6.0")));
        assertTrue("2.1 reads as 2.1.0 against 1.10.5", config("2.1").isNewerThan(config("1.10.5")));
        // The parts are compared as numbers: as text "10" sorts before "9", which would reverse
        // both this result and the next one.
        assertTrue("10 is a higher minor number than 9", config("3.10.0").isNewerThan(config("3.9.0")));
        assertFalse(config("3.9.0").isNewerThan(config("3.10.0")));
        assertTrue("anything is newer than nothing", config("1.0").isNewerThan(null));
    }

    @Test
    public void downloadResumesAfterThePartAlreadySaved() throws Exception {
        byte[] apk = Backend.readData("apk/" + APK);
        // The FileOutputStream is opened without append, so any file left by an earlier run is cut
        // down to exactly the first 100 bytes of the package.
        File file = new File(FileUtil.getAPKDir(), "resume.apk");
        FileOutputStream out = new FileOutputStream(file);
        out.write(Arrays.copyOf(apk, 100));
        out.close();

        // The real MD5 and full length are passed, so the task can only finish by fetching bytes
        // 100 onward and joining them to the saved prefix.
        final List<String> events = run(file, Store.md5(apk), apk.length);
        // a fresh download would have been appended to the 100 bytes and refused for its length
        assertEquals("finish", events.get(events.size() - 1));
        // The first event must already report the whole length (100 saved bytes plus the remainder
        // equals apk.length), so no event counts from zero.
        assertEquals("progress " + apk.length, events.get(0));
        // Comparing every byte proves the prefix was kept and the rest was written from offset
        // 100, not written twice.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void packageWhoseMd5DiffersIsRefusedAndDropped() throws Exception {
        byte[] apk = Backend.readData("apk/" + APK);
        File file = new File(FileUtil.getAPKDir(), "refused.apk");
        // Deleted first so that nothing left over is taken as a partial download to resume.
        file.delete();

        // The MD5 of an unrelated string makes a mismatch certain while the size stays correct, so
        // only the MD5 check can refuse the file.
        List<String> events = run(file, Store.md5("another package"), apk.length);
        assertEquals("error " + DownloadTask.IDownloadTaskListener.ERROR_MD5_ERROR, events.get(events.size() - 1));
        assertFalse("a refused file is not kept for a later resume", file.exists());
    }

    /** Runs one DownloadTask the way FrontDownloadState sets it up and returns what its listener heard. */
    private static List<String> run(File file, String md5, long size) throws Exception {
        // A copy-on-write list, because the listener may add events on the task's thread while
        // waitUntil reads the list on the test thread.
        final List<String> events = new CopyOnWriteArrayList<String>();
        // The URL is built on the qiyu.backend system property, the base address of the backend
        // the tests talk to.
        DownloadRecord record = UpdateUtils.createDownloadRecord(System.getProperty("qiyu.backend") + "/download/" + APK,
                file.getAbsolutePath(), md5);
        record.setTotalSize(size);
        new DownloadTask(record, new DownloadTask.IDownloadTaskListener() {
            @Override
            public void onError(DownloadRecord r, int reason) {
                events.add("error " + reason);
            }

            @Override
            public void onFinish(DownloadRecord r) {
                events.add("finish");
            }

            @Override
            public void onProgress(DownloadRecord r) {
                events.add("progress " + r.getCompleteSize());
            }
        }).start();
        // Done once the last event is finish or error. The return value of waitUntil is ignored
        // here, so a timeout shows up as a failed assertion on the returned events.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty() && !events.get(events.size() - 1).startsWith("progress");
            }
        }, 10000);
        return events;
    }

    private static UpdateConfig config(String version) {
        UpdateConfig c = new UpdateConfig();
        c.setVersion(version);
        return c;
    }
}
