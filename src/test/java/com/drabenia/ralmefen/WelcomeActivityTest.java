/*
 * Tests the splash screen's routes once permissions are settled. On the first run it starts the
 * version check service and opens the guide, and later runs go to the main screen. It also covers
 * the guide's page swipes and dots, and how the splash keeps asking for missing permissions. The
 * RunsLikeTheHost rule supplies the application, grants and answers permissions, and its follow()
 * returns the activity that was started last.
 */
package com.drabenia.ralmefen;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.guide.GuideActivity;
import com.drabenia.ralmefen.update.VersionCheckService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public RunsLikeTheHost host = new RunsLikeTheHost();

    /** The guide's animations loop for ever: frames are drawn only as time passes. */
    @Before
    public void framesAsTimePasses() {
        ShadowChoreographer.setPaused(true);
    }

    private WelcomeActivity splash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper by one second so work the splash posts with a delay can run.
        // With the choreographer paused, the clock moving is also what lets frames run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return welcome;
    }

    @Test
    public void theFirstRunShowsTheGuideAndLaterRunsTheMainScreen() throws Exception {
        host.grantPermissions();
        // On the first run the splash finishes itself, starts VersionCheckService and opens
        // GuideActivity.
        assertTrue(splash().isFinishing());
        assertEquals(VersionCheckService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
        assertEquals(GuideActivity.class, host.follow().getClass());

        // A second splash in the same test finds the first run already recorded, so it goes to
        // RootActivity instead.
        splash();
        assertEquals(RootActivity.class, host.follow().getClass());
    }

    @Test
    public void theGuideTurnsItsPagesAndItsLastPageOpensTheMainScreen() throws Exception {
        host.grantPermissions();
        splash();
        GuideActivity guide = host.follow();
        ViewFlipper pages = guide.findViewById(R.id.viewflipper);
        // A 100-pixel drag to the right on the first page must leave the flipper on page 0, since
        // there is no earlier page.
        swipe(pages, 100);
        assertEquals(0, pages.getDisplayedChild());
        // Four left drags of half the screen width each. Ending at index 3 shows that a drag on
        // the last page neither moves past it nor wraps to the first.
        for (int page = 1; page <= 4; page++) {
            swipe(pages, -AppConfig.ScreenWidth / 2);
        }
        assertEquals(3, pages.getDisplayedChild());
        // The drawable level of each page dot marks the current page, so after the drags only the
        // last dot is at level 1.
        int[] dots = {R.id.d0, R.id.d1, R.id.d2, R.id.d3};
        int[] levels = new int[4];
        for (int i = 0; i < 4; i++) {
            levels[i] = ((ImageView) guide.findViewById(dots[i])).getDrawable().getLevel();
        }
        assertArrayEquals(new int[]{0, 0, 0, 1}, levels);

        guide.findViewById(R.id.start).performClick();
        assertEquals(RootActivity.class, host.follow().getClass());
    }

    /** A drag from the middle of the screen by dx, as the person's finger does it. */
    private static void swipe(ViewFlipper pages, int dx) {
        long now = SystemClock.uptimeMillis();
        float x = AppConfig.ScreenWidth / 2f;
        // All three events share one down time, so the flipper handles them as a single gesture.
        // The move reaches half the distance 50 ms in, and the up event reaches the full distance
        // at 100 ms.
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 500, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx / 2f, 500, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, 500, 0));
    }

    @Test
    public void permissionsAreAskedAgainUntilAllAreGranted() throws Exception {
        // Storage is already granted, so the splash asks only for the two location permissions.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = splash();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions);
        // A denial makes the splash ask again for the same two permissions and stay open.
        host.answerPermissions(welcome, false);
        assertEquals(2, shadowOf(welcome).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(welcome.isFinishing());

        host.answerPermissions(welcome, true);
        assertTrue(welcome.isFinishing());
        assertEquals(GuideActivity.class, host.follow().getClass());
    }

    @Test
    public void aPermissionDeniedForGoodDoesNotHoldTheSplash() throws Exception {
        // Only fine location is missing here. After two denials in a row the splash finishes even
        // though that permission was never granted.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        WelcomeActivity welcome = splash();
        host.answerPermissions(welcome, false);
        host.answerPermissions(welcome, false);
        assertTrue(welcome.isFinishing());
    }
}
