/*
 * Checks the push path under Robolectric against a real MQTT broker run inside the test JVM and
 * the Bayeux client records kept by BackgroundRoutes. setUp starts the broker once per JVM, clears
 * its event log and fixes the device id, so client ids and topic names are predictable. Each test
 * logs in through LoginManager and creates PrivatePushService from the start intent the
 * application recorded. It then polls BROKER and BackgroundRoutes.clientsOf until the expected
 * connects, subscriptions, deliveries and disconnects appear. Logging out closes both channels,
 * and each test destroys its own service at the end.
 */
package com.allevo.qiyu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.cometd.PrivatePushClient;
import com.allevo.qiyu.cometd.PrivatePushService;
import com.allevo.qiyu.service.login.LoginManager;
import com.common.utils.AndroidDeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import standin.backend.BackgroundRoutes;

/**
 * Push: PrivatePushService (started by MainApplication) connects to an MQTT broker (Moquette, run here on this machine)
 * and to the backend stand-in's Bayeux end (CometD) once the user is logged in, and closes both on logout.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

    /**
     * The device id is also the MQTT client id and the last segment of the per-device topic, as
     * the broker records show.
     */
    private static final String DEVICE = "QYPUSHTESTDEVICE";
    /** What the broker saw: "connect ID", "subscribe ID TOPIC", "disconnect ID". */
    private static final List<String> BROKER = new CopyOnWriteArrayList<String>();
    /**
     * Static so that one broker serves every test in the JVM; startBroker returns early once it is
     * set.
     */
    private static Server broker;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startBroker();
        // Clearing after the broker is up keeps events from earlier tests from satisfying this
        // test's waits.
        BROKER.clear();
        AndroidDeviceUtils.setDeviceId(DEVICE);
    }

    @Test
    public void loginConnectsBothPushChannelsAndLogoutClosesThem() throws Exception {
        // Only onCreate runs on this service, and that is enough for it to connect once a login
        // happens.
        PrivatePushService service = startedService();
        assertNotNull(service);
        login();
        final String uid = LoginManager.getInstance().getUserId();

        assertTrue("MQTT: the device subscribes to the user's topics", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two subscriptions are expected: one to the user's topic and one to the user's
                // topic plus this device.
                return BROKER.contains("subscribe " + DEVICE + " topic/" + uid)
                        && BROKER.contains("subscribe " + DEVICE + " topic/" + uid + "/" + DEVICE);
            }
        }, 10000));
        // Without qiyu.mqtt.user the client connects to the broker as admin.
        assertTrue(BROKER.contains("connect " + DEVICE + " admin"));

        assertTrue("CometD: the client subscribes and logs in with the user's id and cookie", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedInPushClient(uid) != null;
            }
        }, 10000));
        final List<Map<String, Object>> received = new CopyOnWriteArrayList<Map<String, Object>>();
        // The listener is set after the client is logged in on the push channel, so the pushed
        // message below is delivered to it.
        PrivatePushClient.getInstance().setPushMsgHandlerListener(new PrivatePushClient.IPushMsgHandlerListener() {
            @Override
            public void onMsgHandler(Map<String, Object> data) {
                received.add(data);
            }
        });
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put("text", "您关注的话题有更新");
        // A positive result from pushTo is required before waiting for delivery.
        assertTrue(BackgroundRoutes.pushTo(uid, msg) > 0);
        assertTrue("a message the server pushes reaches the client", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received.isEmpty();
            }
        }, 10000));
        assertEquals("您关注的话题有更新", received.get(0).get("text"));

        LoginManager.getInstance().loginOut(app);
        assertTrue("logout closes the MQTT connection", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BROKER.contains("disconnect " + DEVICE);
            }
        }, 10000));
        assertTrue("logout disconnects the CometD client", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedInPushClient(uid) == null;
            }
        }, 10000));
        // The service came from a controller that was not kept, so its teardown is called
        // directly.
        service.onDestroy();
    }

    /** Also: the broker account comes from the setting qiyu.mqtt.user when it is set. Both channels are up before the
     *  logout, which closes only a CometD client that has finished connecting. */
    @Test
    public void serviceStartedWhileLoggedInConnects() throws Exception {
        login();
        final String uid = LoginManager.getInstance().getUserId();
        // Set before the service starts so the connection made below uses it; cleared right after
        // the wait, before the assertions, so a failure cannot leave it set for later tests.
        System.setProperty("qiyu.mqtt.user", "pushuser");
        PrivatePushService service = startedService();
        boolean subscribed = AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BROKER.contains("subscribe " + DEVICE + " topic/" + uid) && loggedInPushClient(uid) != null;
            }
        }, 10000);
        System.clearProperty("qiyu.mqtt.user");
        assertTrue(subscribed);
        assertTrue(BROKER.toString(), BROKER.contains("connect " + DEVICE + " pushuser"));
        LoginManager.getInstance().loginOut(app);
        // This wait only lets the MQTT disconnect finish before the service is destroyed; its
        // result is not asserted.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BROKER.contains("disconnect " + DEVICE);
            }
        }, 10000);
        service.onDestroy();
    }

    /** MainApplication.onCreate starts the service; Robolectric records the start, the test runs the service's creation. */
    private PrivatePushService startedService() {
        Intent started;
        // Drains the recorded service starts until the push service's intent, skipping any others;
        // null means the application never started it.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !PrivatePushService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("the application starts the push service", started);
        // Building with the recorded intent gives the service the same intent the application
        // sent.
        return Robolectric.buildService(PrivatePushService.class, started).create().get();
    }

    private void login() throws Exception {
        LoginManager.getInstance().loginWithUserPhone("13800000001", "qiyu123", true, app);
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginManager.getInstance().isLoginIn();
            }
        }, 10000));
        // The short idle lets the main looper run the work queued by the login before callers look
        // at the channels.
        AppRunner.idle(300);
    }

    /** A connected Bayeux client that logged in on the push channel as uid with a valid session cookie. */
    private static BackgroundRoutes.PushClient loggedInPushClient(String uid) {
        for (BackgroundRoutes.PushClient c : BackgroundRoutes.clientsOf(uid)) {
            // A client counts only when it is connected, logged in as uid, and subscribed to the
            // push channel, so a half-finished connection does not match.
            if (c.connected && uid.equals(c.sessionUserId) && c.subscriptions.contains(BackgroundRoutes.PUSH_CHANNEL)) {
                return c;
            }
        }
        return null;
    }

    /** One broker for the test JVM on a free port; the app finds it through its settings qiyu.mqtt.host/qiyu.mqtt.port. */
    private static synchronized void startBroker() throws Exception {
        if (broker != null) {
            return;
        }
        // Port 0 lets the OS pick a free port; the socket is closed so the broker can bind that
        // port itself.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        // No websocket listener, anonymous logins allowed and no persistence, so the broker keeps
        // nothing between runs.
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        Server b = new Server();
        b.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "push-test";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                BROKER.add("connect " + msg.getClientID() + " " + msg.getUsername());
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                BROKER.add("subscribe " + msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                BROKER.add("disconnect " + msg.getClientID());
            }

            // Session loop errors are ignored; only connects, subscribes and disconnects are
            // recorded.
            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
        broker = b;
        // The properties are set only after the broker is up, so the app never finds an address
        // with no broker behind it.
        System.setProperty("qiyu.mqtt.host", "127.0.0.1");
        System.setProperty("qiyu.mqtt.port", String.valueOf(port));
    }
}
