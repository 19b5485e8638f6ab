/*
 * Robolectric tests of the Mine tab on the home screen. Each test starts HomeActivity, switches to
 * the user tab and reads labels from the visible MineListFragment's view, or clicks its rows.
 * Expected values come from the backend data in Store, FindRoutes and FilmRoutes rather than fixed
 * numbers, so the tests follow whatever that data holds. AccountTestSupport.started returns the
 * Intent recorded for a given activity class, and the tests use it to check which screen a row
 * opened. The fan-count test adds entries to the shared FindRoutes.FOLLOWS list and removes them
 * in a finally block, so later tests see the original counts.
 */
package com.allevo.qiyu.account;

import static com.allevo.qiyu.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.CollectActivity;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.LoginActivity;
import com.allevo.qiyu.ui.activity.MoviesListActivity;
import com.allevo.qiyu.ui.activity.SettingActivity;
import com.allevo.qiyu.ui.fragment.MineListFragment;
import com.allevo.qiyu.unicorn.utils.AppContextHolder;
import com.common.system.MainApplication;
import com.common.utils.PrefrencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.FilmRoutes;
import standin.backend.FindRoutes;
import standin.backend.Store;

@RunWith(AppTestRunner.class)
public class MineTabTest {

    /**
     * Clicks the radio_user button, then runs AppRunner.idle(500) so the fragment switch and its
     * first load can happen before the caller looks for the fragment. It returns the home
     * activity, not the fragment.
     */
    private static Activity openMineTab() throws Exception {
        Activity home = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.radio_user).performClick();
        AppRunner.idle(500);
        return home;
    }

    /**
     * Only a MineListFragment that is visible counts. If the tab click did not take effect, no
     * fragment matches and the method throws IllegalStateException instead of returning null.
     */
    private static View mine(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineListFragment && f.isVisible()) {
                return f.getView();
            }
        }
        throw new IllegalStateException("no Mine tab");
    }

    /**
     * The cast is unchecked, so id must name a TextView inside root. An id that is not found gives
     * a NullPointerException rather than an assertion failure.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logged in, the Mine tab shows the profile, level and counters the server holds, and its rows open their screens. */
    @Test
    public void mineTabShowsServerProfileAndCounters() throws Exception {
        AccountTestSupport.login(AccountTestSupport.PHONE, AccountTestSupport.PASSWORD);
        Activity home = openMineTab();
        final View mine = mine(home);
        final Store.User me = Store.userById(AccountTestSupport.ME);
        // FOLLOWS entries have the form "follower>followee". With me.id = X, an entry "a>X" counts
        // as a fan and "X>b" counts as a follow. An entry "X>X" would count as both.
        int fans = 0;
        int follows = 0;
        for (String f : FindRoutes.FOLLOWS) {
            fans += f.endsWith(">" + me.id) ? 1 : 0;
            follows += f.startsWith(me.id + ">") ? 1 : 0;
        }
        final String fansText = String.valueOf(fans);
        // Only the fan count is polled, because the counters arrive asynchronously. Once it
        // matches, the remaining fields are asserted directly without any further waiting.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fansText.equals(text(mine, R.id.tv_mine_fans));
            }
        }));
        assertEquals(String.valueOf(follows), text(mine, R.id.tv_mine_fllow));
        assertEquals(me.nickname, text(mine, R.id.tv_mine_list_name));
        assertEquals(String.valueOf(me.grade()), text(mine, R.id.tv_lv));
        assertEquals(me.label(), text(mine, R.id.tv_lable));
        // The expected text is the WANT mark count over the SEEN mark count. For example, 3 WANT
        // marks and 7 SEEN marks give "3/7". Both marksOf calls pass null as the second argument.
        assertEquals(FilmRoutes.marksOf(me.id, null, FilmRoutes.WANT).size() + "/"
                + FilmRoutes.marksOf(me.id, null, FilmRoutes.SEEN).size(), text(mine, R.id.tv_mine_list_count));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_fix_userinfo_tip).getVisibility());

        // Each row click is followed by started() for the expected activity, and the intent it
        // returns is then checked for the user id extra.
        mine.findViewById(R.id.tv_mine_list_mine_collect).performClick();
        Intent collect = AccountTestSupport.started(CollectActivity.class);
        assertEquals(me.id, collect.getStringExtra("userId"));

        mine.findViewById(R.id.tv_mine_list_movielist).performClick();
        Intent lists = AccountTestSupport.started(MoviesListActivity.class);
        assertEquals(me.id, lists.getStringExtra("userId"));
        // showadd is sent as the string "false", not as a boolean extra, so it is read with
        // getStringExtra.
        assertEquals("false", lists.getStringExtra("showadd"));

        mine.findViewById(R.id.tv_mine_talk).performClick();
        // The talk row sets the right-hand avatar in AppContextHolder's uiCustomization. It should
        // be the owner's head image URL when the Store user has one, and null when it does not.
        assertEquals(me.headImgUrl == null ? null : LoginManager.getInstance().getOwnerInfo().getHeadImgUrl(),
                AppContextHolder.instance.uiCustomization.rightAvatar);
        assertEquals(View.GONE, mine.findViewById(R.id.tv_talk_point).getVisibility());

        mine.findViewById(R.id.tv_mine_list_setting).performClick();
        assertNotNull(AccountTestSupport.started(SettingActivity.class));
    }

    /** A five-digit fan count is shown in ten-thousands, 12345 as "1.2w". */
    @Test
    public void fiveDigitFanCountShownInTenThousands() throws Exception {
        // This counts the current fans of ME in the same way as the first test, so that the loop
        // below adds only the missing entries.
        int fans = 0;
        for (String f : FindRoutes.FOLLOWS) {
            fans += f.endsWith(">" + AccountTestSupport.ME) ? 1 : 0;
        }
        List<String> added = new ArrayList<String>();
        // Adds entries "fanN>ME" for N from the current count up to 12344, which brings the total
        // to exactly 12345. If the count is already 12345 or more, nothing is added. 12345 / 10000
        // = 1.2345, and the expected text keeps one decimal: "1.2w".
        for (int i = fans; i < 12345; i++) {
            added.add("fan" + i + ">" + AccountTestSupport.ME);
        }
        FindRoutes.FOLLOWS.addAll(added);
        try {
            AccountTestSupport.login(AccountTestSupport.PHONE, AccountTestSupport.PASSWORD);
            final View mine = mine(openMineTab());
            // Waits only until the text is non-empty, then asserts its exact value, so a wrong
            // format fails the test instead of timing out.
            assertTrue(waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text(mine, R.id.tv_mine_fans).length() > 0;
                }
            }));
            assertEquals("1.2w", text(mine, R.id.tv_mine_fans));
        } finally {
            // Runs even when an assertion fails, so the thousands of added follows never leak into
            // other tests.
            FindRoutes.FOLLOWS.removeAll(added);
        }
    }

    /** Logged out, the tab invites to log in and the gated rows open the login screen. */
    @Test
    public void loggedOutMineTabAsksForLogin() throws Exception {
        // No login is done here, so the tab is checked in its logged-out state.
        View mine = mine(openMineTab());
        assertEquals("登录/注册", text(mine, R.id.tv_mine_list_name));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_mine_f).getVisibility());
        mine.findViewById(R.id.tv_mine_list_mine_collect).performClick();
        assertNotNull(AccountTestSupport.started(LoginActivity.class));
    }

    /** The Mine tab's night switch stores night mode; leaving the settings then rebuilds home in AppTheme_night. */
    @Test
    public void nightSwitchRebuildsHomeInNightTheme() throws Exception {
        Activity home = openMineTab();
        // After the click and AppRunner.idle(600), night mode must be set in two places: the
        // settings_night_mode preference and MainApplication.isNightMode().
        mine(home).findViewById(R.id.switchview_night).performClick();
        AppRunner.idle(600);
        assertTrue(PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false));
        assertTrue(((MainApplication) home.getApplication()).isNightMode());

        // Pressing back in SettingActivity must start HomeActivity again with ISMODE set to true.
        // Starting that intent must then give the activity the AppTheme_night theme, which is read
        // through the Robolectric shadow.
        Activity settings = AppRunner.start(new Intent(home, SettingActivity.class));
        settings.onBackPressed();
        Intent again = AccountTestSupport.started(HomeActivity.class);
        assertTrue(again.getBooleanExtra("ISMODE", false));
        Activity night = AppRunner.start(again);
        assertEquals(Integer.valueOf(R.style.AppTheme_night), shadowOf(night).callGetThemeResId());
    }
}
