package com.drabenia.ralmefen;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.DiscoverFragment;
import com.drabenia.ralmefen.hierarchy.root.map.MapFragment;
import com.drabenia.ralmefen.hierarchy.root.mine.MineFragment;
import com.drabenia.ralmefen.root.maiquan.MaiquanFragment;
import com.drabenia.ralmefen.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    @Rule
    public RunsLikeTheHost host = new RunsLikeTheHost();

    /** Checks that the fragment of cls, and no other, is shown. */
    private static void assertShown(RootActivity root, Class<?> cls) {
        // Fragment transactions run on the main looper, so it is drained before visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : root.getFragmentManager().getFragments()) {
            // The fragment's simple name is the failure message, so a failing run names the
            // fragment.
            assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == cls, fragment.isVisible());
        }
    }

    @Test
    public void theTabsShowMapDiscoverMineAndTheCircle() {
        // setup() runs create through resume, and the map must be shown before any tab is tapped.
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity root = controller.get();
        assertShown(root, MapFragment.class);
        // tabs and shown are paired by index: tapping tabs[i] must show shown[i].
        int[] tabs = {R.id.discover_tab, R.id.mine_tab, R.id.group_tab};
        Class<?>[] shown = {DiscoverFragment.class, MineFragment.class, MaiquanFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            root.findViewById(tabs[i]).performClick();
            assertShown(root, shown[i]);
        }

        // Another screen sends the person to the map (the activity is single-task).
        controller.pause().newIntent(new Intent().putExtra("from", "x").putExtra("to", MapFragment.class.getName())).resume();
        assertShown(root, MapFragment.class);

        root.findViewById(R.id.discover_tab).performClick();
        // Recreation builds a new activity, hence the reassignment; the checked tab and its
        // fragment must come back from the saved state.
        controller.recreate();
        root = controller.get();
        assertTrue(((RadioButton) root.findViewById(R.id.discover_tab)).isChecked());
        assertShown(root, DiscoverFragment.class);
        root.findViewById(R.id.mine_tab).performClick();
        assertShown(root, MineFragment.class);
    }

    private JSONObject lastRunlog() {
        return host.server.data().getJSONArray("runlogs").getJSONObject(host.server.data().getJSONArray("runlogs").size() - 1);
    }

    @Test
    public void theCrashLogIsUploadedOnceAtTheNextStart() throws Exception {
        // The log is written before start so the app finds it; the upload is asynchronous, hence
        // waitFor.
        FileUtils.writeCrashLog("java.lang.IllegalStateException: boom");
        host.start();
        StandIn.waitFor(() -> host.server.data().getJSONArray("runlogs").size() == 1);
        assertTrue(lastRunlog().getString("comments").endsWith("java.lang.IllegalStateException: boom"));
        assertEquals(2, lastRunlog().getIntValue("type"));
        // The upload deletes the file, so the next start sends a runlog whose comments are empty.
        assertFalse(new File(AppConfig.CRASH_PATH + "crash.log").exists());

        host.start();
        StandIn.waitFor(() -> host.server.data().getJSONArray("runlogs").size() == 2);
        assertEquals("", lastRunlog().getString("comments"));
    }

    @Test
    public void aRefusedUploadIsNotedInTheDebugLog() throws Exception {
        // The server answers the log upload with an error whose message must end up in
        // upload_failed.log.
        host.server.register("runlogs!InsertLog", call -> StandInServer.error("日志服务暂停"));
        host.start();
        File failed = new File(AppConfig.DEBUG_PATH + "upload_failed.log");
        StandIn.waitFor(failed::exists);
        assertTrue(new String(Files.readAllBytes(failed.toPath()), StandardCharsets.UTF_8).contains("日志服务暂停"));
    }

    @Test
    public void aNewerVersionFoundAtOneStartIsOfferedAtTheNext() throws Exception {
        // The first start shows no dialog; only after the started services run is the version
        // stored under APP_SYSTEM_UPDATE, and the second start then shows the dialog.
        host.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        host.runServices();
        StandIn.waitFor(() -> host.app.readObject("APP_SYSTEM_UPDATE") != null);

        host.start();
        assertEquals("应用升级", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theBackgroundLocationPromptShowsOnlyOnce() throws Exception {
        host.start();
        PopupWindow prompt = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        assertEquals("APP开启状态下直接锁屏可以继续使用自动导游功能",
                ((TextView) prompt.getContentView().findViewById(R.id.info)).getText().toString());
        prompt.getContentView().findViewById(R.id.iknow).performClick();
        assertFalse(prompt.isShowing());

        // A second start with window focus must not build a new popup, so the latest stays the
        // dismissed one.
        host.start().onWindowFocusChanged(true);
        assertSame(prompt, shadowOf(host.app).getLatestPopupWindow());
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        RootActivity root = host.start();
        root.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Waiting past two seconds makes the next press count as a first press again, so it does
        // not exit.
        Thread.sleep(2100);
        root.onBackPressed();
        assertFalse(root.isFinishing());
        assertFalse(AppConfig.EXIT);

        // A press right after one within two seconds finishes the activity and sets the static
        // exit flag.
        root.onBackPressed();
        assertTrue(root.isFinishing());
        assertTrue(AppConfig.EXIT);
        // The flag is static and outlives this test, so it is reset.
        AppConfig.EXIT = false;
    }
}
