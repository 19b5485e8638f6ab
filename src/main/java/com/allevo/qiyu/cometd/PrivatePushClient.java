/*
 * Keeps one CometD long-polling connection to the push server and passes incoming private-push
 * messages to a registered handler. work calls run, which builds a BayeuxClient, attaches
 * handshake and connect listeners, handshakes, then stores the session in the shared static
 * client. A successful handshake leads to initialize, which subscribes to the private-push channel
 * and publishes the logged-in user's id and cookie there. The static isSubscribe flag stops later
 * handshakes from repeating this. If a connection drops while the user is logged in, the client is
 * closed and work is rerun on a new thread.
 */
package com.allevo.qiyu.cometd;

import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.client.BayeuxClient;
import org.cometd.client.transport.LongPollingTransport;
import org.eclipse.jetty.util.ajax.JSON;

public class PrivatePushClient {
    /**
     * Created lazily; work and connectionBroken read it, so work does nothing until getInstance
     * has run once.
     */
    private static PrivatePushClient privatePushClient;
    private static BayeuxClient client = null;
    /**
     * Set after initialize subscribes and cleared by close; InitializerListener checks it so a
     * repeated handshake does not subscribe twice.
     */
    public static boolean isSubscribe = false;
    private IPushMsgHandlerListener pushMsgHandlerListener;

    private PrivatePushClient() {
    }

    /**
     * The outer check skips locking after the first call; the inner check stops two racing threads
     * from each constructing an instance.
     */
    public static PrivatePushClient getInstance() {
        if (privatePushClient == null) {
            synchronized (PrivatePushClient.class) {
                if (privatePushClient == null) {
                    privatePushClient = new PrivatePushClient();
                }
            }
        }
        return privatePushClient;
    }

    private final ChatListener chatListener = new ChatListener();

    /**
     * Exceptions from run are printed and swallowed, so the caller gets no failure signal; passing
     * null selects the default server address.
     */
    public void work() {
        if (privatePushClient != null) {
            try {
                privatePushClient.run(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void close() {
        try {
            if (client != null) {
                client.disconnect();
                isSubscribe = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void run(String server) throws IOException {
        // An existing session is reused only if it is both connected and handshook; any other is
        // disconnected before a new one is built.
        if (client != null) {
            if (client.isConnected() && client.isHandshook()) {
                return;
            }
            client.disconnect();
        }
        String url = server == null ? CgiPrefix.LONG_SOCKET : server;
        BayeuxClient newclient = new BayeuxClient(url, LongPollingTransport.create(null));
        newclient.getChannel("/meta/handshake").addListener(new InitializerListener(newclient));
        newclient.getChannel("/meta/connect").addListener(new ConnectionListener(newclient));
        newclient.handshake();
        // Blocks the caller for up to 1000 ms; if CONNECTED is not reached, one more handshake is
        // sent without waiting, and the session is stored either way.
        boolean success = newclient.waitFor(1000, BayeuxClient.State.CONNECTED);
        if (!success) {
            newclient.handshake();
        }
        client = newclient;
    }


    private void pushPrivatMsg(BayeuxClient client, HashMap<String, String> msg, int msgType) {
        try {
            if (client == null||client.isDisconnected()) {
                System.out.println("客户端连接为空 重连----");
                privatePushClient.run(CgiPrefix.LONG_SOCKET);
            }
            System.out.println("向服务器" + CgiPrefix.LONG_SOCKET + "发送消息/service/push/privatepush");
            client.getChannel("/service/push/privatepush").publish(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize(final BayeuxClient client) {
        // The batch sends the subscribe and the credential publish to the server together.
        client.batch(new Runnable() {
            public void run() {
                ClientSessionChannel chatChannel;
                chatChannel = client.getChannel("/service/push/privatepush");
                chatChannel.subscribe(chatListener);

                HashMap<String, String> msgs = new HashMap<String, String>();
                msgs.put("userid", LoginManager.getInstance().getUserId());
                msgs.put("cookie", LoginManager.getInstance().getCookie());

                pushPrivatMsg(client, msgs, 0);
                isSubscribe = true;
            }
        });
    }

    private class ChatListener implements ClientSessionChannel.MessageListener {
        public void onMessage(final ClientSessionChannel channel, final Message message) {
            // The payload is logged as JSON and then handed to the handler; with no handler set,
            // messages are only logged.
            final Map<String, Object> data = message.getDataAsMap();
            System.out.println("客户端接收到消息：：：：ChatListener：：：：：：\n " + JSON.toString(data));
            if (pushMsgHandlerListener != null)
                pushMsgHandlerListener.onMsgHandler(data);
        }
    }

    private class InitializerListener implements ClientSessionChannel.MessageListener {
        private BayeuxClient client;

        InitializerListener(BayeuxClient client) {
            this.client = client;
        }

        public void onMessage(final ClientSessionChannel channel, final Message message) {
            // Runs on every /meta/handshake reply, but only a successful reply with no
            // subscription yet leads to initialize.
            if (message.isSuccessful()&&!isSubscribe) {
                initialize(client);
            }
        }
    }

    private class ConnectionListener implements ClientSessionChannel.MessageListener {

        private boolean connected;
        private boolean wasConnected;
        private BayeuxClient client;

        ConnectionListener(BayeuxClient client) {
            this.client = client;
        }

        public void onMessage(final ClientSessionChannel channel, final Message message) {
            if (client.isDisconnected()) {
                connected = false;
                connectionClosed();
                return;
            }

            // Each reply is compared with the previous one: replies success, success, failure give
            // established, then nothing, then broken.
            wasConnected = connected;
            connected = message.isSuccessful();
            if (!wasConnected && connected) {
                connectionEstablished();
            } else if (wasConnected && !connected) {
                connectionBroken();
            }
        }

    }

    private void connectionEstablished() {
        System.out.println("system: Connection to Server Opened%n");

    }

    private void connectionClosed() {
        System.out.println("system: Connection to Server Closed%n");

    }

    private void connectionBroken() {
        System.out.println("system: Connection to Server Broken%n");
        // Reconnects only while logged in, on a separate thread, because run can block for up to a
        // second in waitFor.
        if (LoginManager.getInstance().isLoginIn()) {
            close();
            privatePushClient = getInstance();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    privatePushClient.work();
                }
            }).start();
        }
    }

    public void setPushMsgHandlerListener(IPushMsgHandlerListener pushMsgHandlerListener) {
        this.pushMsgHandlerListener = pushMsgHandlerListener;
    }

    public interface IPushMsgHandlerListener {
        public void onMsgHandler(Map<String, Object> data);
    }
}
