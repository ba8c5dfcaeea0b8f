package com.drabenia.ralmefen;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.common.selectcity.SelectCityActivity;
import com.drabenia.ralmefen.hierarchy.root.map.MapFragment;
import com.drabenia.ralmefen.util.TokenUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server, and what the device does for the app: it grants the permissions the person
 * allows, opens the activity and runs the services the app started, and fetches no image (the app
 * names fixed image hosts that tests never call).
 */
public class RunsLikeTheHost extends StandIn {

    public final AppContext app = AppContext.getInstance();

    /** The activities opened with follow(), the top one first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Override
    protected void before() throws Throwable {
        super.before();
        // A new process: the activity tracker watches this run's application, not a former test's,
        // no city has been picked or located yet, and (a new install) no member is signed in.
        ReflectionHelpers.setStaticField(ActivityManager.class, "instance", null);
        ActivityManager.getSingleton();
        SelectCityActivity.setSingleSelectCity("");
        MapFragment.locationalCity = null;
        TokenUtils.logout();
        noImages();
        // The device's storage is there, as on a phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Starts the app as on any run after the first (the guide seen), permissions allowed: the main screen opens. */
    public RootActivity start() throws Exception {
        app.getSharedPreferences(app.getString(R.string.SharePreference), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.SkipGuideAnimator), true).commit();
        grantPermissions();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return follow();
    }

    /** Answers the activity's permission request as the system's dialog does when the person allows or denies all. */
    public void answerPermissions(Activity activity, boolean allow) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Opens the next activity the app asked for, in front of the one that asked. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.push(controller);
        // The first frame is drawn, then the window gets the focus.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return controller.windowFocusChanged(true).get();
    }

    /** The top activity is made again, as when the person turns the device. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate() {
        return (T) screens.peek().recreate().get();
    }

    /** The top activity has finished: the one below it comes back to the front. */
    public void back() {
        screens.pop().pause().stop().destroy();
        screens.peek().restart().resume().windowFocusChanged(true);
    }

    /** Runs each service the app started, in order (the test host runs none by itself). */
    @SuppressWarnings("unchecked")
    public void runServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<Service> cls = (Class<Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /** Glide loads no picture from any address. */
    private void noImages() {
        Glide.get(app).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return (url, width, height) -> new DataFetcher<InputStream>() {
                    @Override
                    public InputStream loadData(Priority priority) throws IOException {
                        throw new IOException("no image host in tests");
                    }

                    @Override
                    public void cleanup() {
                    }

                    @Override
                    public String getId() {
                        return url.toStringUrl();
                    }

                    @Override
                    public void cancel() {
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
