/*
 * Checks the update path: VersionCheckService fetches the latest release from standIn.server and
 * stores an UpdateInfo under APP_SYSTEM_UPDATE. UpdateManager.checkUpdate then shows an upgrade
 * dialog for a newer version but not for the same or an older one. The last test accepts that
 * dialog and expects the package to be saved under AppConfig.DOWNLOADPATH and handed to the
 * installer in a VIEW intent.
 */
package com.drabenia.ralmefen.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.RunsLikeTheHost;
import com.drabenia.ralmefen.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Rule
    public RunsLikeTheHost standIn = new RunsLikeTheHost();

    private final AppContext app = AppContext.getInstance();

    private UpdateInfo check() throws Exception {
        // Deleting the stored file first makes the wait see only what this service run writes.
        app.deleteFile("APP_SYSTEM_UPDATE");
        Robolectric.buildService(VersionCheckService.class).create();
        StandIn.waitFor(() -> app.readObject("APP_SYSTEM_UPDATE") != null);
        return (UpdateInfo) app.readObject("APP_SYSTEM_UPDATE");
    }

    @Test
    public void newerVersionOnServerIsStoredAndOffered() throws Exception {
        UpdateInfo info = check();
        assertEquals("2.1.2.0", info.getVersion());
        assertEquals(standIn.server.host() + "files/ralmefen-2.1.2.0.apk", info.getFilePath());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateManager(activity).checkUpdate(app);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("应用升级", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void sameOrOlderVersionIsNotOffered() throws Exception {
        for (String version : new String[]{"2.1.1.0", "2.0.9"}) {
            // Edits the first release in the server's data in place, so the next check reports it.
            standIn.server.data().getJSONArray("releases").getJSONObject(0).put("version", version);
            assertEquals(version, check().getVersion());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new UpdateManager(activity).checkUpdate(app);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void updateSavesThePackageAndHandsItToTheInstaller() throws Exception {
        check();
        // This test does not call checkUpdate; the dialog taken next comes after standIn.start().
        standIn.start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        File apk = new File(AppConfig.DOWNLOADPATH, "ralmefen-2.1.2.0.apk");
        // peek leaves the intent queued so its action can be checked; getNextStartedActivity below
        // then takes it.
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("file://" + apk, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // 204800 bytes is the size the saved file must reach for the download to count as whole.
        assertEquals(204800, apk.length());
    }
}
