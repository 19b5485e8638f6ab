/*
 * Checks that a notice sent through NotifyManager.notify from a worker thread reaches a registered
 * OnNotifyListener on the main looper, and that after unRegisterListener the same listener hears
 * nothing more.
 */
package com.common.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class NotifyManagerTest {

    /** A notice from a background thread reaches every listener on the main thread; an unregistered one hears nothing more. */
    @Test
    public void deliversOnMainThreadAndStopsAfterUnregister() throws Exception {
        final List<String> heard = new ArrayList<String>();
        // A one-element array lets the anonymous listener change the flag, and the &= keeps it
        // false once any call ran off the main looper.
        final boolean[] onMain = {true};
        NotifyManager.OnNotifyListener l = new NotifyManager.OnNotifyListener() {
            @Override
            public void onNotify(Object data, String key) {
                heard.add(key + "=" + data);
                onMain[0] &= Looper.myLooper() == Looper.getMainLooper();
            }
        };
        NotifyManager.getInstance().registerListener(l);
        Thread t = new Thread(new Runnable() {
            public void run() {
                NotifyManager.getInstance().notify("7", "loginsuccess");
            }
        });
        t.start();
        t.join();
        // join only waits for the worker's notify call to return, so idle(100) is what gives the
        // main looper time to deliver before the list is checked.
        AppRunner.idle(100);
        // The text is built by key + "=" + data, so a notify with data "7" and key "loginsuccess"
        // gives [loginsuccess=7].
        assertEquals("[loginsuccess=7]", heard.toString());
        assertTrue(onMain[0]);

        NotifyManager.getInstance().unRegisterListener(l);
        NotifyManager.getInstance().notify(null, "mine_list_refresh");
        AppRunner.idle(100);
        // The size stays 1 because the mine_list_refresh notice, sent after unregistering, must
        // never reach the list.
        assertEquals(1, heard.size());
    }
}
