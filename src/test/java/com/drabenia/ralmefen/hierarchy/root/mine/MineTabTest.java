/*
 * Drives the main screen's Mine tab under Robolectric. It checks where each tab item leads when
 * signed in and signed out, what the settings screen does to the cache and the session, and how
 * the offline list shows, downloads, updates and deletes packages. Packages are first laid down on
 * disk and in the scenic table by offlinePackage, because a screen reads them when it is created.
 * mineTab sets the main field, and open reads started intents from it, so mineTab must run before
 * open. Every test starts with one throwaway download enqueued and ends by passing the download
 * ids of scenic areas 101 and 102 to offlineComplete.
 */
package com.drabenia.ralmefen.hierarchy.root.mine;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.RunsLikeTheHost;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.common.WebActivity;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBScenic;
import com.drabenia.ralmefen.hierarchy.root.mine.favor.FavorActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineInfo;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineManager;
import com.drabenia.ralmefen.hierarchy.root.mine.personal.PersonalActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.track.TrackDataActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.TrackLocation;
import com.drabenia.ralmefen.util.TokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of the main screen and the screens it opens: settings and the offline packages. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * The rule gives the server data that logIn parses a member from, and the host that package
     * download URLs are built on.
     */
    @Rule
    public RunsLikeTheHost standIn = new RunsLikeTheHost();

    /**
     * Set by mineTab. open reads started intents from its activity, and the logout test pauses and
     * resumes it.
     */
    private ActivityController<RootActivity> main;

    /** Opens the main screen, taps the Mine tab and returns the tab's view. */
    private View mineTab() {
        // setup runs the activity through create, start and resume, so its views exist before the
        // tab is tapped.
        main = Robolectric.buildActivity(RootActivity.class).setup();
        main.get().findViewById(R.id.mine_tab).performClick();
        // Draining the main looper lets the tab's fragment transaction commit before the fragment
        // is looked up by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView();
    }

    /** Taps an item of the tab and returns the screen it starts. */
    private <T extends Activity> T open(View tab, int item, Class<T> screen) {
        tab.findViewById(item).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap is checked against
        // only the start it caused.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the screen from the started intent hands it the intent's extras, as a real
        // start would.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** 小麦 (id 7), a member the server knows. */
    private void logIn() {
        // The member at index 2 of the server's "members" array is parsed into a DBUser and stored
        // as the current user.
        TokenUtils.updateUser(JSON.parseObject(standIn.server.data().getJSONArray("members").getString(2), DBUser.class));
    }

    /**
     * A package as a finished download leaves it: OFFLINE/id with scenic.json, its 1 MB thumb and,
     * for a full one, tile.json; and the scenic area's detail as the map stored it.
     */
    private static File offlinePackage(int id, String name, boolean full) throws Exception {
        File dir = new File(AppConfig.OFFLINE + id);
        new File(dir, "thumb").mkdirs();
        // Two such thumbs make 2 × 1048576 = 2097152 bytes. The JSON files add only a few bytes,
        // so the cache size still reads 2.00M.
        Files.write(new File(dir, "thumb/" + id + ".png").toPath(), new byte[1024 * 1024]);
        Files.write(new File(dir, "scenic.json").toPath(), "{}".getBytes());
        if (full) {
            Files.write(new File(dir, "tile.json").toPath(), "{\"tileArr\":[\"1_2_15.png\"]}".getBytes());
        }
        // Without this row the folder is not listed. The 1.2 and 3.5 sizes appear on the base and
        // full rows, and the dates are compared with the folder's time in the update tests.
        LocalDBHelper.getInstance().getTable(DBScenic.class).createOrUpdate(new DBScenic(id, "{\"id\":" + id + ",\"name\":\"" + name
                + "\",\"thumbImg\":\"thumb/" + id + ".png\",\"downFileSize_base\":1.2,\"downFileSize_full\":3.5,"
                + "\"base_date\":\"20240301120000\",\"full_date\":\"20240301120000\","
                + "\"downFile_base\":\"offline/base/" + id + ".zip\",\"downFile_full\":\"offline/full/" + id + ".zip\"}"));
        return dir;
    }

    private static OfflineInfo row(ListView list, int position) {
        // The list adapter's items are OfflineInfo records, so a row's name and state can be read
        // without its view.
        return (OfflineInfo) list.getItemAtPosition(position);
    }

    private static DownloadManager downloads() {
        return (DownloadManager) AppContext.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Robolectric numbers its first download 0, which the app takes for none (the system's start at 1). */
    @Before
    public void takeDownloadZero() {
        // Taking id 0 here means the first package download enqueued in a test gets a non-zero id.
        downloads().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/")));
    }

    /** Downloads started here are not running in the next test. */
    @After
    public void forgetDownloads() {
        for (int id : new int[]{101, 102}) {
            // retrieveOfflineId gives the download id recorded for a scenic area, and
            // offlineComplete is told that download ended.
            OfflineManager.offlineComplete(OfflineManager.retrieveOfflineId(id));
        }
    }

    @Test
    public void signedOutEveryItemOpensTheGate() {
        // Logging out first makes the tab draw its signed-out header.
        TokenUtils.logout();
        View tab = mineTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.unlogin).getVisibility());
        // Each of these eight views, the header toolbar included, must lead to GateActivity while
        // no one is signed in.
        for (int id : new int[]{R.id.toolbar, R.id.track, R.id.offline, R.id.favor, R.id.welfare, R.id.problem, R.id.feedback, R.id.setting}) {
            tab.findViewById(id).performClick();
            assertEquals(GateActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signedInTheHeaderShowsTheMemberAndEachItemItsScreen() {
        logIn();
        View tab = mineTab();
        assertEquals(View.GONE, tab.findViewById(R.id.unlogin).getVisibility());
        assertEquals("小麦", ((TextView) tab.findViewById(R.id.nickname)).getText().toString());
        // Each row pairs a view id with the screen class it must start. Welfare and problem both
        // open WebActivity and are told apart by the "title" extra.
        Object[][] items = {{R.id.toolbar, PersonalActivity.class}, {R.id.track, TrackDataActivity.class},
                {R.id.offline, OfflineActivity.class}, {R.id.favor, FavorActivity.class}, {R.id.welfare, WebActivity.class},
                {R.id.problem, WebActivity.class}, {R.id.feedback, FeedbackActivity.class}, {R.id.setting, SettingActivity.class}};
        for (Object[] item : items) {
            tab.findViewById((Integer) item[0]).performClick();
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            if (item[1] == WebActivity.class) {
                assertEquals(item[0].equals(R.id.welfare) ? "福利" : "常见问题", next.getStringExtra("title"));
            }
        }
    }

    @Test
    public void clearingTheCacheEmptiesTheOfflineFilesAndTheStoredTables() throws Exception {
        logIn();
        offlinePackage(101, "西湖", false);
        offlinePackage(102, "灵隐寺", true);
        LocalDBHelper db = LocalDBHelper.getInstance();
        // A TrackLocation row is written so the test can show that clearing also empties that
        // table.
        db.write(TrackLocation.class, new TrackLocation());
        SettingActivity setting = open(mineTab(), R.id.setting, SettingActivity.class);
        // The size is read from the text view inside the clear row. It shows the two 1 MB thumbs
        // as 2.00M.
        TextView size = (TextView) setting.findViewById(R.id.clear).findViewById(R.id.text);
        assertEquals("2.00M", size.getText().toString());

        setting.findViewById(R.id.clear).performClick();
        assertEquals("缓存清理成功！", ShadowToast.getTextOfLatestToast());
        // After clearing, the size reads 0M, the OFFLINE folder has no entries left and both
        // tables are empty.
        assertEquals("0M", size.getText().toString());
        assertEquals(0, new File(AppConfig.OFFLINE).list().length);
        assertTrue(db.empty(DBScenic.class) && db.empty(TrackLocation.class));
    }

    @Test
    public void loggingOutInTheSettingsRedrawsTheTabSignedOut() {
        logIn();
        View tab = mineTab();
        SettingActivity setting = open(tab, R.id.setting, SettingActivity.class);
        setting.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Logging out finishes the settings screen and clears the stored session.
        setting.findViewById(R.id.logout_btn).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(TokenUtils.isLogin());

        // Pausing and resuming the main screen is what returning from settings does. The tab is
        // then expected to redraw in its signed-out form.
        main.pause().resume();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.unlogin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void theOfflineListShowsThePackagesAndDeletesTheSelectedOne() throws Exception {
        logIn();
        offlinePackage(101, "西湖", false);
        File lingyin = offlinePackage(102, "灵隐寺", true);
        // A folder of a scenic area whose detail the map never stored is not listed.
        new File(AppConfig.OFFLINE + 103).mkdirs();
        OfflineActivity offline = open(mineTab(), R.id.offline, OfflineActivity.class);
        ListView list = offline.findViewById(R.id.listview);
        // Three folders exist, but only the two with a stored scenic row are listed.
        assertEquals(2, list.getCount());
        assertEquals("西湖", row(list, 0).name);
        // Folders written during the test are newer than the 20240301120000 dates, so neither
        // package needs an update. The base-only package gets the BASE state and the full one the
        // FULL state.
        assertEquals(OfflineManager.BASE_NO_UPDATE, row(list, 0).state);
        assertEquals(OfflineManager.FULL_NO_UPDATE, row(list, 1).state);
        View full = list.getChildAt(1).findViewById(R.id.full);
        // A full package's row shows downFileSize_full (3.5) with an MB suffix and hides its base
        // row.
        assertEquals("3.5MB", ((TextView) full.findViewById(R.id._size)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.base).getVisibility());

        // A long press on row 1 starts selecting with that row chosen. Draining the looper lets
        // the check bar appear.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.check_layout).getVisibility());
        offline.findViewById(R.id.delete).performClick();
        assertEquals(1, list.getCount());
        assertEquals("西湖", row(list, 0).name);
        // Deleting removes the row and the package's folder on disk.
        assertFalse(lingyin.exists());
    }

    @Test
    public void aPackageDownloadedOnTheMorningOfTheServersNoonPackageNeedsAnUpdate() throws Exception {
        logIn();
        File xihu = offlinePackage(101, "西湖", false);
        // The server's package is of 2024-03-01 12:00:00, noon.
        xihu.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-01 06:00").getTime());
        OfflineActivity offline = open(mineTab(), R.id.offline, OfflineActivity.class);
        ListView list = offline.findViewById(R.id.listview);
        assertEquals(OfflineManager.BASE_NEED_UPDATE, row(list, 0).state);
    }

    @Test
    public void aPackageTheServerHasUpdatedIsDownloadedAgainFromTheList() throws Exception {
        logIn();
        File xihu = offlinePackage(101, "西湖", false);
        // Downloaded before the server's package of 2024-03-01.
        xihu.setLastModified(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-01").getTime());
        OfflineActivity offline = open(mineTab(), R.id.offline, OfflineActivity.class);
        ListView list = offline.findViewById(R.id.listview);
        assertEquals(OfflineManager.BASE_NEED_UPDATE, row(list, 0).state);

        // Tapping the base row of an outdated package deletes its folder, marks the row
        // DOWNLOADING and enqueues a download.
        list.getChildAt(0).findViewById(R.id.base).performClick();
        assertFalse(xihu.exists());
        assertEquals(OfflineManager.DOWNLOADING, row(list, 0).state);
        DownloadManager.Request request = shadowOf(downloads()).getRequest(OfflineManager.retrieveOfflineId(101));
        // The download URL is the server host followed by downFile_base. The destination is
        // DOWNLOADPATH with the scenic id and .zip.
        assertEquals(standIn.server.host() + "offline/base/101.zip", shadowOf(request).getUri().toString());
        assertEquals("file://" + AppConfig.DOWNLOADPATH + "101.zip", shadowOf(request).getDestination().toString());

        // The system reports progress: Robolectric's query ignores the status filter, so download 0 goes first.
        downloads().remove(0);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setBytesSoFar(512);
        shadowOf(request).setTotalSize(2048);
        // Notifying the download's content URI is what prompts the list to query progress. 512 of
        // 2048 bytes is 25%.
        offline.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + OfflineManager.retrieveOfflineId(101)), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25%", ((TextView) list.getChildAt(0).findViewById(R.id.base).findViewById(R.id._size)).getText().toString());
    }

    @Test
    public void theOfflineListUpgradesOnceAndDeletesAllSelected() throws Exception {
        logIn();
        offlinePackage(101, "西湖", false);
        File lingyin = offlinePackage(102, "灵隐寺", false);
        OfflineActivity offline = open(mineTab(), R.id.offline, OfflineActivity.class);
        ListView list = offline.findViewById(R.id.listview);
        // A current base package: its base row does nothing, its full row upgrades it, once.
        list.getChildAt(0).findViewById(R.id.base).performClick();
        // The only request so far is the one taken in setup, so tapping a current base row
        // enqueues nothing.
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        list.getChildAt(0).findViewById(R.id.full).performClick();
        list.getChildAt(0).findViewById(R.id.full).performClick();
        // The second tap on the full row only shows this toast, and the request count stays at
        // two.
        assertEquals("正在下载该景区离线包", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(downloads()).getRequestCount());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ((CheckBox) offline.findViewById(R.id.all_select)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        offline.findViewById(R.id.delete).performClick();
        assertEquals(0, list.getCount());
        assertFalse(lingyin.exists());
        // Back leaves the selection first, then the screen.
        offline.onBackPressed();
        assertEquals(View.GONE, offline.findViewById(R.id.check_layout).getVisibility());
        assertFalse(offline.isFinishing());
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void selectAllDeletesAlsoThePackagesBelowTheScreen() throws Exception {
        logIn();
        // Ten packages, 201 to 210, so the list holds more rows than it lays out.
        for (int id = 201; id <= 210; id++) {
            offlinePackage(id, "景区" + id, false);
        }
        OfflineActivity offline = open(mineTab(), R.id.offline, OfflineActivity.class);
        ListView list = offline.findViewById(R.id.listview);
        assertEquals(10, list.getCount());
        // Fewer child views than rows means some packages have no view on screen.
        assertTrue(list.getChildCount() < 10);

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((CheckBox) offline.findViewById(R.id.all_select)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        offline.findViewById(R.id.delete).performClick();
        assertEquals(0, list.getCount());
        // Folder 210, the last package, is deleted too, so select-all acts on the list's data and
        // not only on its visible rows.
        assertFalse(new File(AppConfig.OFFLINE + 210).exists());
    }
}
