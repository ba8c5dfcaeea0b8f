package com.drabenia.ralmefen.root.maiquan;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.util.TokenUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the chat circle's tests: the circle tab of the main screen, a plain screen that hosts
 * one of the circle's fragments, and a member signed in.
 */
public class Circle {

    /** A plain screen with one container, for a fragment under test. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(android.R.id.custom);
            setContentView(container);
        }
    }

    public static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        idle();
        return host;
    }

    /** Opens the main screen and its fourth tab, the chat circle, as the person does. */
    public static MaiquanFragment tab() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.group_tab).performClick();
        idle();
        return (MaiquanFragment) root.getFragmentManager().findFragmentByTag(MaiquanFragment.class.getName());
    }

    /** Signs in a member of the stand-in server's seed (1 山间行者, 2 湖边的风). */
    public static void signIn(int id, String nickName) {
        DBUser user = new DBUser();
        user.setId(id);
        user.setNickName(nickName);
        TokenUtils.updateUser(user);
    }

    /** A text message from a member to a group, arrived on this device and not read yet. */
    public static void arrive(String from, String group, String text) {
        EMMessage arrived = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        arrived.addBody(new EMTextMessageBody(text));
        arrived.setFrom(from);
        arrived.setTo(group);
        arrived.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().saveMessage(arrived);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out so that its rows exist, then taps row position. */
    public static void tap(ListView list, int position) {
        layout(list);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idle();
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
