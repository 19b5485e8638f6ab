// Stand-in for the NetEase IM service: an in-memory IM on this machine that keeps the login, each account's recent contacts and unread counts, and tells the observers.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM "server" side lives here too: {@link #receiveMessage} and {@link #receiveCustomNotification} bring
 * in what another user sends, {@link #putUserInfo} registers a user's name and avatar.
 */
public final class LocalIm implements AuthService, MsgService, MsgServiceObserve, UserInfoProvider {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_WRONG_ACCOUNT = 302;
    public static final int CODE_NOT_LOGGED_IN = 1000;
    public static final int CODE_EXCEPTION = 1001;

    private static final String TAG = "LocalIm";
    private static final LocalIm INSTANCE = new LocalIm();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * All IM state lives only in process memory, so conversations and users vanish when the
     * process ends, where the real SDK keeps message history on the device.
     */
    private final Map<String, Map<String, Contact>> contactsByAccount = new HashMap<String, Map<String, Contact>>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final List<Observer<List<RecentContact>>> recentContactObservers = new ArrayList<Observer<List<RecentContact>>>();
    private final List<Observer<CustomNotification>> notificationObservers = new ArrayList<Observer<CustomNotification>>();
    private String account;
    private boolean notificationOn = true;
    private StatusBarNotificationConfig notificationConfig;

    private LocalIm() {
    }

    public static LocalIm get() {
        return INSTANCE;
    }

    // ---- login ----

    public AbortableFuture<LoginInfo> login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        Future<LoginInfo> future;
        // Any non-empty account and token log in at once; the real SDK checks the token with the
        // NetEase server.
        if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            future = new Future<LoginInfo>(CODE_WRONG_ACCOUNT, null);
        } else {
            synchronized (this) {
                account = info.getAccount();
            }
            Log.i(TAG, "logged in as " + info.getAccount());
            future = new Future<LoginInfo>(CODE_SUCCESS, info);
        }
        future.setCallback(callback);
        return future;
    }

    @Override
    public synchronized void logout() {
        Log.i(TAG, "logged out " + account);
        account = null;
    }

    public synchronized String getAccount() {
        return account;
    }

    // ---- messages ----

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (Contact contact : contactsOf(account).values()) {
            total += contact.unreadCount;
        }
        return total;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (this) {
            if (account == null) {
                return new Future<List<RecentContact>>(CODE_NOT_LOGGED_IN, null);
            }
            List<RecentContact> recents = new ArrayList<RecentContact>();
            for (Contact contact : contactsOf(account).values()) {
                recents.add(contact.copy());
            }
            Collections.sort(recents, new Comparator<RecentContact>() {
                @Override
                public int compare(RecentContact a, RecentContact b) {
                    return a.getTime() < b.getTime() ? 1 : (a.getTime() == b.getTime() ? 0 : -1);
                }
            });
            return new Future<List<RecentContact>>(CODE_SUCCESS, recents);
        }
    }

    @Override
    public synchronized void deleteRecentContact(RecentContact recent) {
        if (recent != null) {
            contactsOf(account).remove(recent.getContactId());
        }
    }

    @Override
    public synchronized void clearChattingHistory(String contactId, SessionTypeEnum sessionType) {
        Contact contact = contactsOf(account).get(contactId);
        if (contact != null) {
            // Only one last message per conversation is kept, so clearing history just blanks it
            // and the unread count; the real SDK deletes the stored messages.
            contact.content = "";
            contact.unreadCount = 0;
        }
    }

    @Override
    public void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
        Contact changed;
        synchronized (this) {
            Contact contact = contactsOf(account).get(contactId);
            if (contact == null || contact.unreadCount == 0) {
                return;
            }
            contact.unreadCount = 0;
            changed = contact.copy();
        }
        tellRecentContactObservers(changed);
    }

    /** A message from {@code fromAccount} reaches {@code toAccount}; its conversation moves up and counts one more unread. */
    public void receiveMessage(String toAccount, String fromAccount, String content) {
        Contact changed;
        boolean forCurrent;
        synchronized (this) {
            Map<String, Contact> contacts = contactsOf(toAccount);
            Contact contact = contacts.get(fromAccount);
            if (contact == null) {
                contact = new Contact(fromAccount);
                contacts.put(fromAccount, contact);
            }
            contact.content = content;
            contact.time = System.currentTimeMillis();
            contact.unreadCount++;
            changed = contact.copy();
            forCurrent = toAccount != null && toAccount.equals(account);
        }
        if (forCurrent) {
            synchronized (this) {
                // No status-bar notification is shown; with notifications on, the stub only logs
                // the message, noting the ring setting.
                if (notificationOn) {
                    Log.i(TAG, "new message from " + fromAccount
                            + (notificationConfig != null && notificationConfig.ring ? " (ring)" : ""));
                }
            }
            tellRecentContactObservers(changed);
        }
    }

    /** A custom notification (JSON content) reaches the logged-in account. */
    public void receiveCustomNotification(String content) {
        final CustomNotification notification = new CustomNotification();
        notification.setContent(content);
        final List<Observer<CustomNotification>> observers;
        synchronized (this) {
            if (account == null) {
                return;
            }
            observers = new ArrayList<Observer<CustomNotification>>(notificationObservers);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<CustomNotification> observer : observers) {
                    observer.onEvent(notification);
                }
            }
        });
    }

    // ---- observers ----

    @Override
    public synchronized void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentContactObservers.remove(observer);
        if (register) {
            recentContactObservers.add(observer);
        }
    }

    @Override
    public synchronized void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        notificationObservers.remove(observer);
        if (register) {
            notificationObservers.add(observer);
        }
    }

    private void tellRecentContactObservers(RecentContact changed) {
        final List<RecentContact> event = Collections.singletonList(changed);
        final List<Observer<List<RecentContact>>> observers;
        synchronized (this) {
            observers = new ArrayList<Observer<List<RecentContact>>>(recentContactObservers);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<RecentContact>> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }

    // ---- user info ----

    public synchronized void putUserInfo(String userAccount, String name, String avatar) {
        users.put(userAccount, new User(name, avatar));
    }

    @Override
    public synchronized UserInfo getUserInfo(String userAccount) {
        return users.get(userAccount);
    }

    // ---- status bar notification settings ----

    synchronized void setNotificationOn(boolean on) {
        notificationOn = on;
    }

    synchronized void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    private Map<String, Contact> contactsOf(String owner) {
        if (owner == null) {
            return new HashMap<String, Contact>();
        }
        Map<String, Contact> contacts = contactsByAccount.get(owner);
        if (contacts == null) {
            contacts = new HashMap<String, Contact>();
            contactsByAccount.put(owner, contacts);
        }
        return contacts;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static final class Contact implements RecentContact {
        final String contactId;
        String content = "";
        long time;
        int unreadCount;

        Contact(String contactId) {
            this.contactId = contactId;
        }

        Contact copy() {
            Contact copy = new Contact(contactId);
            copy.content = content;
            copy.time = time;
            copy.unreadCount = unreadCount;
            return copy;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return SessionTypeEnum.P2P;
        }
    }

    private static final class User implements UserInfo {
        final String name;
        final String avatar;

        User(String name, String avatar) {
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }

    /** A request whose outcome is known; the callback hears it on the main thread, as the SDK does. */
    private final class Future<T> implements AbortableFuture<T> {
        /**
         * The outcome is fixed when created, so the request completes on the next main-loop pass
         * rather than after a server round trip.
         */
        final int code;
        final T value;

        Future(int code, T value) {
            this.code = code;
            this.value = value;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (code == CODE_SUCCESS) {
                        callback.onSuccess(value);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }
    }
}
