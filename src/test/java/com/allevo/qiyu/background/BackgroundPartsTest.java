/*
 * Exercises the app's background parts in place under Robolectric: the crash handler, the log
 * server's request handlers, the location manager, the network and storage receivers, the
 * foreground detector, remote config and the device id request. Handlers are fed requests framed
 * by the same header the local connection reads. Listeners are registered on the singletons and
 * removed in finally blocks. Asynchronous results are awaited with AppRunner.waitUntil or
 * AppRunner.idle. Static and singleton state outlives a test in the same JVM, which is why tests
 * restore the system properties, listeners and log configuration they change.
 */
package com.allevo.qiyu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.service.location.LocationManager;
import com.allevo.qiyu.ui.activity.QiYuAbout;
import com.allevo.qiyu.ui.model.DeviceIdModel;
import com.allevo.qiyu.ui.model.SettingConfigModel;
import com.common.appconfig.AppConfig;
import com.common.log.LogConfig;
import com.common.log.LogConsts;
import com.common.log.entity.ProtocolStruct;
import com.common.log.entity.RequestEntity;
import com.common.log.entity.ResponseEntity;
import com.common.log.server.ConfigRequestHandler;
import com.common.log.server.LogRequestHandler;
import com.common.log.server.LogService;
import com.common.log.server.ReportRequestHandler;
import com.common.log.server.RequestHandler;
import com.common.service.NetworkChangeReceiver;
import com.common.system.CrashHandler;
import com.common.system.ExternalStorageReceiver;
import com.common.system.ForeBackgroundManager;
import com.common.system.NetStatusReceiver;
import com.common.system.NotifyManager;
import com.common.utils.AndroidDeviceUtils;
import com.common.utils.AppSPUtils;
import com.common.utils.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.backend.BackgroundRoutes;

/** Crash capture, the local log server, location, the receivers, remote config and the device id, each started the way the app starts it. */
@RunWith(AppTestRunner.class)
public class BackgroundPartsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void crashHandlerInstalledAtStartWritesTheCrashFile() throws Exception {
        // This check must come before the next statement replaces the default handler.
        assertTrue("MainApplication.onCreate installs the crash handler",
                Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // stands in for the system's own handler, which CrashHandler hands the crash on to
        final List<Throwable> handedOn = new CopyOnWriteArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
        // init runs after the recording handler is set, so the handler CrashHandler hands on to is
        // the recording one; the count of one asserted at the end depends on this order.
        CrashHandler.getInstance().init(app);
        File crash = new File(FileUtil.getCommonRootDir(), "crash.txt");
        // Deleting first means isFile below can only be satisfied by this crash.
        crash.delete();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom in a worker");
            }
        });
        t.start();
        // Java runs the uncaught-exception handler on the dying thread before it ends, so the
        // crash file is written by the time join returns; the 5 s bound keeps a hang from stalling
        // the suite.
        t.join(5000);

        assertTrue(crash.isFile());
        String text = read(crash);
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom in a worker"));
        // The stack trace names this class because the Runnable is an inner class of it.
        assertTrue(text, text.contains("BackgroundPartsTest"));
        assertEquals(1, handedOn.size());
    }

    @Test
    public void logServerWritesRotatesKeepsConfigAndReports() throws Exception {
        // When no report address is configured, reports go to the backend address, which is where
        // BackgroundRoutes records them.
        if (System.getProperty("qiyu.logreport") == null) {
            System.setProperty("qiyu.logreport", System.getProperty("qiyu.backend"));
        }
        // Robolectric cannot bind an abstract-namespace unix socket, so the server does not come up here ("socket not created")
        assertFalse(LogService.getInstance().start());

        // so the requests go to the handlers LocalConnection dispatches them to (cmd 11 log, 12 config, 10 report)
        ResponseEntity r = request(ConfigRequestHandler.Instance, 12, new LogConfig(300, 1, 3, 0).toByteArray());
        // Every handled config or log request answers with command 20.
        assertEquals(20, r.protocolStruct.cmd);
        assertEquals(300, LogConsts.getMaxLogFileSize());
        File conf = new File(LogConsts.LOG_ROOT_DIR, "config.conf");
        // The config is written to config.conf.
        assertTrue("the config is kept for the next start", conf.isFile());

        for (int i = 0; i < 40; i++) {
            r = request(LogRequestHandler.getInstance(), 11, logData(4, "QiyuTest", "line " + i + " of the log test"));
            assertEquals(20, r.protocolStruct.cmd);
        }
        File[] logs = new File(LogConsts.LOG_ROOT_DIR, "logfile").listFiles();
        assertNotNull(logs);
        assertTrue("full files rotate, at most MAX_FILE_NUM stay: " + Arrays.toString(logs),
                logs.length > 1 && logs.length <= LogConsts.MAX_FILE_NUM);
        String all = "";
        for (File f : logs) {
            all += read(f);
        }
        // Level 4 is written out as "I/" followed by the tag, matching Android's INFO level.
        assertTrue(all, all.contains("I/QiyuTest: line 39 of the log test"));
        assertFalse("the oldest lines went with the oldest files", all.contains("line 0 of the log test"));
        // zipping them, as a report does, leaves none of them open
        LogRequestHandler.getInstance().getCompressedLogFile().delete();
        String logDir = new File(LogConsts.LOG_ROOT_DIR, "logfile").getCanonicalPath();
        // On Linux, /proc/self/fd holds one link per open descriptor of this process; any link
        // resolving into the log directory would be a log file still open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().startsWith(logDir));
        }

        // Counting first lets the wait target exactly the one new report, whatever earlier tests
        // sent.
        int before = BackgroundRoutes.logReports().size();
        r = request(ReportRequestHandler.Instance, 10, reportParams("userId", "10001"));
        // The reply's payload follows the fixed-length header and must read OK.
        assertEquals("OK", new String(Arrays.copyOfRange(r.toByteArray(), ProtocolStruct.getProtocolStructLength(), r.toByteArray().length)));
        final int expected = before + 1;
        assertTrue("the report reaches the report address", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackgroundRoutes.logReports().size() >= expected;
            }
        }, 10000));
        // The new report sits at index expected - 1, the first slot after those counted before.
        JSONObject report = new JSONObject(BackgroundRoutes.logReports().get(expected - 1));
        assertEquals("10001", report.getJSONObject("fields").getString("userId"));
        JSONArray entries = report.getJSONObject("files").getJSONObject("appLog").getJSONArray("entries");
        String zipped = "";
        for (int i = 0; i < entries.length(); i++) {
            // The report carries the zipped log files as text entries, joined here so the last
            // line can be searched for.
            zipped += entries.getJSONObject(i).getString("text");
        }
        assertTrue(zipped, zipped.contains("line 39 of the log test"));
        // Restores a 1 MB limit so config.conf and the handlers don't keep the 300-byte setting
        // for later tests.
        request(ConfigRequestHandler.Instance, 12, new LogConfig(1024 * 1024, 100, 3, 30).toByteArray());
    }

    @Test
    public void locationFixIsStoredAndToldAndAnErrorIsTold() throws Exception {
        final List<String> told = new CopyOnWriteArrayList<String>();
        NotifyManager.OnNotifyListener l = new NotifyManager.OnNotifyListener() {
            @Override
            public void onNotify(Object data, String key) {
                told.add(key);
            }
        };
        NotifyManager.getInstance().registerListener(l);
        try {
            // The coordinates are given as system properties and are taken up when
            // registerListener runs.
            System.setProperty("qiyu.lat", "31.2304");
            System.setProperty("qiyu.lng", "121.4737");
            LocationManager.getInstance().registerListener();
            assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return told.contains("location_success");
                }
            }, 5000));
            assertEquals("31.2304", LocationManager.getInstance().getLatitude());
            assertEquals("121.4737", LocationManager.getInstance().getLongitude());
            // Only a non-empty city is checked, not its value.
            assertFalse(LocationManager.getInstance().getLocationCity().isEmpty());

            // An unparsable latitude makes the next registration fail, which is told as
            // location_error and leaves getLocation empty.
            System.setProperty("qiyu.lat", "not-a-latitude");
            LocationManager.getInstance().registerListener();
            assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return told.contains("location_error");
                }
            }, 5000));
            assertEquals("", LocationManager.getInstance().getLocation());
        } finally {
            System.clearProperty("qiyu.lat");
            System.clearProperty("qiyu.lng");
            NotifyManager.getInstance().unRegisterListener(l);
        }
    }

    @Test
    public void manifestReceiversFollowNetworkAndStorageChanges() throws Exception {
        final List<String> heard = new CopyOnWriteArrayList<String>();
        NetworkChangeReceiver.ChangeNetworkListener l = new NetworkChangeReceiver.ChangeNetworkListener() {
            @Override
            public void onActiveMobile() {
                heard.add("mobile");
            }

            @Override
            public void onActiveWifi() {
                heard.add("wifi");
            }

            @Override
            public void onDisconnectNetwork() {
                heard.add("none");
            }
        };
        NetworkChangeReceiver.registerChangeNetworkListener(l);
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Wifi is connected and marked available; mobile is disconnected, so the only active
            // network is wifi.
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            NetworkInfo mobileOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileOff);
            shadowOf(cm).setActiveNetworkInfo(wifi);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // idle lets the main looper deliver the broadcast to the manifest receivers before the
            // assertions.
            AppRunner.idle(200);
            assertEquals(NetStatusReceiver.NETSTATUS_WIFI, NetStatusReceiver.netStatus);
            assertEquals(NetworkChangeReceiver.NETWORK_WIFI, NetworkChangeReceiver.networkType);
            // Exactly one callback comes: the disconnected mobile network adds nothing.
            assertEquals(Collections.singletonList("wifi"), heard);

            NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
            // A null active network means no connection at all, which is reported as "none" and as
            // NETSTATUS_INAVAILABLE.
            shadowOf(cm).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppRunner.idle(200);
            assertEquals(NetStatusReceiver.NETSTATUS_INAVAILABLE, NetStatusReceiver.netStatus);
            assertEquals(Arrays.asList("wifi", "none"), heard);
        } finally {
            NetworkChangeReceiver.unregisterChangeNetworkListener(l);
        }

        // the system sends these with the volume's file: URI, which the manifest filter's data scheme admits; Robolectric's
        // copy of a manifest filter has no data schemes, so here they go without one
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        AppRunner.idle(100);
        // The static flag flips with each broadcast, so the pair checks both directions.
        assertTrue(ExternalStorageReceiver.isSDCardMounted);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED));
        AppRunner.idle(100);
        assertFalse(ExternalStorageReceiver.isSDCardMounted);
    }

    @Test
    public void foregroundIsTheAppsTaskOnTopWithItsProcessInFront() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "com.allevo.qiyu.ui.activity.HomeActivity");
        // The app's activity is the top task in both checks below; only the process importance
        // changes between them.
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        assertTrue(ForeBackgroundManager.isAppOnForeground(app));

        // With the process cached, the app is not in the foreground even though its task is on
        // top.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        assertFalse(ForeBackgroundManager.isAppOnForeground(app));
    }

    @Test
    public void screensTellTheSwitchesBetweenForegroundAndBackground() {
        final List<String> switches = new CopyOnWriteArrayList<String>();
        ForeBackgroundManager.IForeBackgroundListener l = new ForeBackgroundManager.IForeBackgroundListener() {
            @Override
            public void onSwitchFront() {
                switches.add("front");
            }

            @Override
            public void onSwitchBackground() {
                switches.add("background");
            }
        };
        ForeBackgroundManager.getInstance().register(l);
        try {
            // CommonActivity.onResume/onStop tell the manager; the system reports no task of the app, so a stop is a switch to the background
            ActivityController<QiYuAbout> screen = Robolectric.buildActivity(QiYuAbout.class).setup();
            // setup resumes the screen, which may already report a switch to the front; clearing
            // keeps only the switches caused by the lifecycle calls below.
            switches.clear();
            screen.pause().stop();
            assertEquals(Collections.singletonList("background"), switches);
            screen.start().resume();
            assertEquals(Arrays.asList("background", "front"), switches);
        } finally {
            ForeBackgroundManager.getInstance().unregister(l);
        }
    }

    @Test
    public void remoteConfigIsKeptAndDeviceIdIsAskedForOnceAndStored() throws Exception {
        // HomeActivity.onCreate: the settings config, then the device id when none is known
        new SettingConfigModel().requestSettingConfig();
        // canImportDouban is one of the config values, so its arrival shows the reply has been
        // stored.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(AppConfig.getConfig("canImportDouban"));
            }
        }, 10000));
        // The config values are written to the app's shared preferences under their own names.
        List<String> kept = new ArrayList<String>(AppSPUtils.getAppSharedPreferences().getAll().keySet());
        assertTrue(kept.toString(), kept.containsAll(Arrays.asList("appItunesUrl", "mqttEnabled", "showLastDaysAll",
                "updateAppVersion", "thirdImgResEnbale", "movieVideosEnable", "canImportDouban",
                "doubanFilmCollectionListUrl", "doubanUserInfoUrl", "articleOffsetEnable", "isAllowRegister")));
        assertEquals("1", AppConfig.getConfig("updateAppVersion"));

        // no id known: the backend hands out a new one, which is kept in deviceidtable
        AndroidDeviceUtils.setDeviceId("");
        // Reading the stored id first lets the wait tell a newly handed-out id from one left by an
        // earlier run.
        final String before = DbManager.getInstance(app).getDeviceId().getDeviceId();
        new DeviceIdModel(app).requestDeviceId();
        assertTrue("the id the backend hands out is kept in the database", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String id = DbManager.getInstance(app).getDeviceId().getDeviceId();
                return id != null && !id.equals(before);
            }
        }, 10000));
        String id = DbManager.getInstance(app).getDeviceId().getDeviceId();
        // The backend hands out ids with the prefix QY.
        assertTrue(id, id.startsWith("QY"));
        // The stored row is marked with ifUpdate "1" along with the new id.
        assertEquals("1", DbManager.getInstance(app).getDeviceId().getIfUpdate());
    }

    private static ResponseEntity request(RequestHandler handler, int cmd, byte[] payload) {
        // the bytes a client writes: header then payload, read back the way LocalConnection reads them
        byte[] header = new ProtocolStruct((byte) cmd, payload.length).toByteArray();
        ProtocolStruct ps = ProtocolStruct.unmash(header);
        assertTrue(ps.isValid());
        ResponseEntity r = handler.handleRequest(new RequestEntity(ps, payload));
        assertNotNull(r);
        return r;
    }

    private static byte[] logData(int level, String tag, String msg) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // The field order is time in ms, level, tag, message, and must match the order
        // LogRequestHandler reads a record in; writeUTF puts a two-byte length before each string.
        out.writeLong(System.currentTimeMillis());
        out.writeInt(level);
        out.writeUTF(tag);
        out.writeUTF(msg);
        out.flush();
        return b.toByteArray();
    }

    private static byte[] reportParams(String name, String value) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // The layout is an empty UTF string, the ints 0 and 1, then the name and value as UTF
        // strings; the report's fields later carry userId from this pair.
        out.writeUTF("");
        out.writeInt(0);
        out.writeInt(1);
        out.writeUTF(name);
        out.writeUTF(value);
        out.flush();
        return b.toByteArray();
    }

    private static String read(File f) throws Exception {
        // The \A delimiter makes next() return the whole file as one token; an empty file has no
        // token, hence the empty-string fallback.
        Scanner s = new Scanner(f, "UTF-8").useDelimiter("\\A");
        String text = s.hasNext() ? s.next() : "";
        s.close();
        return text;
    }
}
