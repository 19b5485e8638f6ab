/*
 * Helpers shared by the Home tests: they start HomeActivity through AppRunner, log in through the
 * LoginManager singleton and poll its session, and dig fragments, adapter items, visible texts and
 * row views out of the started screens. Every wait goes through waitFor, which hands the condition
 * to AppRunner.waitUntil with a 10000 ms limit and returns whether it came true. Tests combine
 * them: fragment finds the screen part, items reads its list contents, row scrolls to a list
 * position and texts reads what that row shows.
 */
package com.allevo.qiyu.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the Home tab tests: opening Home, logging in through LoginManager, finding fragments and rows. */
final class HomeTestSupport {

    /**
     * PHONE and PASSWORD are the account that login uses; ME is the user id that the tests look up
     * in Store and in the server-side praise and subscription sets.
     */
    static final String PHONE = "13800000001";
    static final String PASSWORD = "qiyu123";
    static final String ME = "10001";

    private HomeTestSupport() {
    }

    static HomeActivity openHome() throws Exception {
        return (HomeActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** Logs in as the login screen does and waits for the session. */
    static void login() throws Exception {
        // The call is not assumed to be done when it returns, so isLoginIn is polled below instead
        // of being read once.
        LoginManager.getInstance().loginWithUserPhone(PHONE, PASSWORD, true, RuntimeEnvironment.getApplication());
        if (!waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginManager.getInstance().isLoginIn();
            }
        })) {
            // On a timeout the message from getRetMsg goes into the failure, so a refused login
            // can be told apart from a slow one.
            throw new IllegalStateException("login failed: " + LoginManager.getInstance().getRetMsg());
        }
    }

    static boolean waitFor(Callable<Boolean> cond) throws Exception {
        // The result is true only if the condition came true within 10000 ms, so callers wrap it
        // in assertTrue when the wait must succeed and ignore it when a timeout is acceptable.
        return AppRunner.waitUntil(cond, 10000);
    }

    /** The first fragment of that class, searched through child fragment managers too. */
    static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
        // The search starts from the activity's top-level fragments; the cast requires a support
        // FragmentActivity.
        return find(((FragmentActivity) a).getSupportFragmentManager().getFragments(), cls);
    }

    /**
     * Depth-first: each fragment is checked, then its children, before its next sibling is
     * checked. The result is null when nothing matches.
     */
    private static <T extends Fragment> T find(List<Fragment> list, Class<T> cls) {
        for (Fragment f : list) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            // Only fragments that are added have their child fragment manager searched.
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), cls);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The adapter's items (without the pull-to-refresh header and footer). */
    static List<Object> items(ListView list) {
        List<Object> out = new ArrayList<Object>();
        Adapter adapter = list.getAdapter();
        // A null adapter gives an empty list. Items whose getItem is null, as header and footer
        // views added without data report, are skipped. An index into the result is therefore not
        // a ListView position, and callers add getHeaderViewsCount when they need one.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                out.add(adapter.getItem(i));
            }
        }
        return out;
    }

    /** All visible texts under a view, one a line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children, so texts inside a
        // hidden container never show up.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each TextView adds one line, even when its text is empty, so the result keeps one
            // line per visible TextView in tree order.
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Scrolls the list to a row and returns its view once laid out. */
    static View row(final ListView list, final int position) throws Exception {
        // setSelection only requests the scroll, and the row view exists only after layout, hence
        // the wait that follows.
        list.setSelection(position);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition();
            }
        });
        // getChildAt takes an index among the laid-out children, so the first visible position is
        // subtracted: position 7 with rows 5 to 12 on screen is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
