/*
 * The app's host here: Robolectric stands in for the device and Android itself. It starts the stand-in
 * server, points the app's "Host" setting at it and launches WelcomeActivity; then it does what Android
 * would (RunsLikeTheHost): lets time pass, starts the activities and services that the app asks for,
 * and shows each screen it reaches, and the last one again when the time is up (its name on stdout, its
 * picture in target/screens/). The device's network sends every address but this machine's to the
 * stand-in server, which answers the pictures on the app's fixed image hosts.
 * Run by `bash stubs/start`.
 */
package standin.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.RunsLikeTheHost;
import com.drabenia.ralmefen.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

    @Rule
    public RunsLikeTheHost android = new RunsLikeTheHost();

    private int screens;
    private Activity top;

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server at " + android.server.host());
        // The app's fixed picture hosts are reached through the stand-in server, as through a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(android.server.host()).getPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1");
        Glide.get(android.app).register(GlideUrl.class, InputStream.class, new HttpUrlGlideUrlLoader.Factory());
        // Frames are drawn as time passes, as on a screen, not all at once.
        ShadowChoreographer.setPaused(true);
        android.grantPermissions();
        if (Boolean.getBoolean("host.laterRun")) {
            // A run after the first: the guide was seen, as WelcomeActivity records it.
            android.app.getSharedPreferences(android.app.getString(R.string.SharePreference), 0).edit()
                    .putBoolean(android.app.getString(R.string.SkipGuideAnimator), true).commit();
        }
        show(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        for (int second = 0; second < Integer.getInteger("host.seconds", 10); second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            android.runServices();
            while (shadowOf(android.app).peekNextStartedActivity() != null) {
                show(android.follow());
            }
            Thread.sleep(200);
        }
        show(top);
    }

    private void show(Activity activity) throws Exception {
        top = activity;
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View decor = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen   " + activity.getClass().getName() + "  -> " + file);
    }
}
