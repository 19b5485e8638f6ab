/*
 * Drives the fan-people pane inside HomeActivity, with location switched on and one chat message
 * received before the screen starts. The test opens the find tab and uses the title to switch to
 * the people pane. It then checks the near-me list, the sex filter popup, the chat list with its
 * unread counts, and the switch back to the feed. The helpers look up a child fragment of the
 * people fragment, take the first ListView in its view and read the adapter items, so the checks
 * see list data rather than drawn rows. Every check is polled with waitUntil because the lists
 * fill asynchronously.
 */
package com.allevo.qiyu.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.fragment.FanMovieFragment;
import com.allevo.qiyu.ui.fragment.find.FanMoviePersonChatListFragment;
import com.allevo.qiyu.ui.fragment.find.FanMoviePersonNearFragment;
import com.allevo.qiyu.ui.model.entity.FanMoviePersonNearData;
import com.netease.nimlib.sdk.LocalIm;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.FindRoutes;

/**
 * The film-fan people page (FanMoviePersonFragment), reached from HomeActivity's FanMovie tab through its title.
 */
@RunWith(AppTestRunner.class)
public class FanPeopleTest {

    private static Fragment child(Fragment parent, Class<?> type) {
        // Child fragments are looked up only once the parent is attached; before that null is
        // returned, and rows turns null into an empty list, so polls keep waiting instead of
        // throwing.
        if (!parent.isAdded()) {
            return null;
        }
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static List<Object> rows(Fragment f) {
        List<Object> out = new ArrayList<Object>();
        // A missing fragment, view, list or adapter each yields an empty list, which keeps a
        // poll's condition false rather than failing it early.
        ListView list = f == null || f.getView() == null ? null : FindBaseTest.find(f.getView(), ListView.class);
        ListAdapter ad = list == null ? null : list.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            out.add(ad.getItem(i));
        }
        return out;
    }

    private static List<String> nearNames(Fragment person) {
        List<String> names = new ArrayList<String>();
        for (Object o : rows(child(person, FanMoviePersonNearFragment.class))) {
            // Only near-me position entities contribute nicknames; any other objects the adapter
            // returns are skipped.
            if (o instanceof FanMoviePersonNearData.AppUserPositionListEntity) {
                names.add(((FanMoviePersonNearData.AppUserPositionListEntity) o).getNickname());
            }
        }
        return names;
    }

    private static RecentContact contact(Fragment person, String id) {
        for (Object o : rows(child(person, FanMoviePersonChatListFragment.class))) {
            if (o instanceof RecentContact && id.equals(((RecentContact) o).getContactId())) {
                return (RecentContact) o;
            }
        }
        return null;
    }

    @Test
    public void nearMeSexFilterAndChatList() throws Exception {
        // Location and the GPS provider are enabled on Robolectric's shadow before the home screen
        // starts; the later check that user 10001's position reached FindRoutes.POSITIONS depends
        // on the pane getting a location.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FindBaseTest.login("13800000001");
        // One message from account 10002 arrives before the page exists, so the chat list is
        // expected to open with that contact at unread count 1.
        LocalIm.get().receiveMessage(LocalIm.get().getAccount(), "10002", "周末一起看片吗");

        final FragmentActivity home = (FragmentActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.radio_find).performClick();
        AppRunner.idle(300);
        FanMovieFragment fan = null;
        // The loop keeps the last FanMovieFragment among the activity's fragments; if there is
        // none, fan stays null and the field access below throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            fan = f instanceof FanMovieFragment ? (FanMovieFragment) f : fan;
        }
        // The tv_fans title toggles between the feed and the people pane; the same click at the
        // end switches back.
        home.findViewById(R.id.tv_fans).performClick();
        AppRunner.idle(300);
        final Fragment person = fan.tabFanMoviePerson;
        assertTrue(person.isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lfm_iv_right_icon_person).getVisibility());

        // near-me: the position is uploaded, then the list shows the others near it
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The names are rebuilt on every poll because the adapter's contents change as the
                // near-me results arrive.
                return nearNames(person).contains("夜场小鹿") && nearNames(person).contains("慢镜头");
            }
        }, 10000));
        assertTrue(FindRoutes.POSITIONS.containsKey("10001"));

        // the sex filter: the girls only
        assertEquals(View.VISIBLE, home.findViewById(R.id.lfm_iv_left_icon).getVisibility());
        // The left icon opens the filter as a popup window; Robolectric's latest popup is taken
        // and its girls-only option clicked.
        home.findViewById(R.id.lfm_iv_left_icon).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.dsls_tv_show_girl).performClick();
        // The test first waits for one name to disappear and then compares the whole list. This
        // proves both that the filter was applied and that exactly one user remains.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !nearNames(person).contains("慢镜头");
            }
        }, 10000));
        assertEquals("[夜场小鹿]", nearNames(person).toString());

        // chat list: the contact with its unread count, updated when another message comes in
        person.getView().findViewById(R.id.lft_letter_title).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contact(person, "10002") != null;
            }
        }, 10000));
        assertEquals(1, contact(person, "10002").getUnreadCount());
        // A second message from the same contact must raise its unread count from 1 to 2 and
        // replace the last content shown.
        LocalIm.get().receiveMessage(LocalIm.get().getAccount(), "10002", "八点场");
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contact(person, "10002").getUnreadCount() == 2;
            }
        }, 10000));
        assertEquals("八点场", contact(person, "10002").getContent());
        // Besides the adapter data, the new message text must also be drawn somewhere in the home
        // activity.
        assertTrue(FindBaseTest.waitText(home, "八点场"));

        // the title leads back to the feed
        home.findViewById(R.id.tv_fans).performClick();
        AppRunner.idle(300);
        assertTrue(fan.tabFanMovie.isVisible() && !person.isVisible());
    }
}
