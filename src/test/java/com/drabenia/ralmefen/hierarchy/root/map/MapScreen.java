package com.drabenia.ralmefen.hierarchy.root.map;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.RalmefenDataService;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.root.map.SearchScenic.ScenicHierarchy;
import com.drabenia.ralmefen.hierarchy.root.map.data.MarkerProperty;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBResMap;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBTileRef;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoi;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoint;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBRoute;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBTransfer;
import com.drabenia.ralmefen.hierarchy.root.map.track.Tracer;
import com.drabenia.ralmefen.hierarchy.root.map.track.TrackRecorder;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineManager;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.TrackLocation;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.util.audio.Commentator;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the map tests: the main screen on its map tab, with the services it starts run as the
 * system runs them, the device placed through the location stand-in and the map moved as by a finger.
 */
class MapScreen extends ExternalResource {

    /** A phone of 1080 x 1920 pixels. */
    static final String PHONE = "w360dp-h640dp-xxhdpi";
    static final LatLng WEST_LAKE = new LatLng(30.245, 120.145);

    final AppContext app = AppContext.getInstance();
    ActivityController<RootActivity> controller;
    RootActivity root;
    AMap map;

    @Override
    protected void before() throws Throwable {
        newProcess();
    }

    /** The screen closes at the end, so that it hears no broadcast of a later test. */
    @Override
    protected void after() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** What the app gave the media engine to play. */
    private final List<DataSource> sounds = new ArrayList<>();

    /**
     * The tests share one VM, where a real app would start in a new process: the map's statics, singletons,
     * running downloads and in-memory tables start over, and the map data stored on the device is
     * cleared. Glide gets its network loader back, which another area's test replaces.
     */
    private void newProcess() throws Exception {
        MapFragment.locationalCity = MapFragment.viewCenterCity = null;
        MapFragment.locationalLocation = MapFragment.viewCenterLocation = null;
        MapFragment.locationalScenicId = MapFragment.viewCenterScenicId = 0;
        for (Class<?> type : new Class<?>[]{TrackRecorder.class, Tracer.class, Commentator.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field downloads = OfflineManager.class.getDeclaredField("workState");
        downloads.setAccessible(true);
        ((Map<?, ?>) downloads.get(null)).clear();
        for (Class<?> table : new Class<?>[]{MDBTransfer.class, MDBCity.class, MDBScenic.class, MDBPoi.class, MDBPoint.class,
                MDBRoute.class, MDBAggregation.class, ScenicHierarchy.class}) {
            MemoryDBHelper.getInstance().truncate(table);
        }
        for (Class<?> table : new Class<?>[]{DBCity.class, DBScenic.class, DBAggregation.class, DBResMap.class, DBTileRef.class,
                TrackLocation.class}) {
            LocalDBHelper.getInstance().truncate(table);
        }
        TokenUtils.logout();
        Glide.get(AppContext.getInstance()).register(GlideUrl.class, InputStream.class, new HttpUrlGlideUrlLoader.Factory());
        // The media engine: every sound lasts a second and is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /**
     * Grants what the app asks for, puts the device at the place (null: no fix yet) and opens the main screen.
     * A device in a scenic area waits for the area's data, which offers its download.
     */
    void start(LatLng device) throws Exception {
        ShadowApplication shadow = shadowOf((Application) AppContext.getInstance());
        shadow.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (device != null) {
            place(device);
        }
        controller = Robolectric.buildActivity(RootActivity.class).setup();
        root = controller.get();
        map = ((MapView) root.findViewById(R.id.map)).getMap();
        settle();
        if (device != null) {
            waitFor(() -> "下载".equals(text(R.id.download)));
        }
    }

    private static void place(LatLng device) {
        AppContext.getInstance().getSharedPreferences(AMapLocationClient.SETTING, 0).edit()
                .putString("latitude", String.valueOf(device.latitude))
                .putString("longitude", String.valueOf(device.longitude)).commit();
    }

    /** The device moves: the location client reports the new fix. */
    void moveDevice(LatLng device) throws Exception {
        place(device);
        settle();
    }

    /** The user drags and zooms the map to the place. */
    void look(LatLng target, float zoom) throws Exception {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        settle();
    }

    /** Runs the data service for every start the app asked for, and the main thread, until the condition holds. */
    void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            step();
        }
        assertTrue("timed out", condition.call());
    }

    /** Lets the app work until it has started no service and posted nothing to the main thread for a while. */
    void settle() throws Exception {
        for (int quiet = 0; quiet < 16; ) {
            quiet = step() ? 0 : quiet + 1;
        }
    }

    /** @return whether there was work */
    private boolean step() throws Exception {
        boolean busy = false;
        Intent next;
        while ((next = shadowOf((Application) app).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(RalmefenDataService.class.getName())) {
                Robolectric.buildService(RalmefenDataService.class, next).create().startCommand(0, 1);
                busy = true;
            }
        }
        Thread.sleep(25);
        busy |= !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idle();
        return busy;
    }

    /** A member of the app is signed in. */
    void signIn() {
        DBUser member = new DBUser();
        member.setId(7);
        member.setNickName("山间行者");
        TokenUtils.updateUser(member);
    }

    /**
     * The system's download manager finishes download id: with success the file is fetched from its
     * address to its destination. Either way the app hears that the download is over.
     */
    void finishDownload(long id, boolean success) throws Exception {
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        if (success) {
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, new File(request.getDestination().getPath()).toPath());
            }
        }
        request.setStatus(success ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle();
    }

    /** Whether the app gave the media engine this address to play. */
    boolean played(String url) {
        return sounds.contains(DataSource.toDataSource(url));
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) root.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) throws Exception {
        view(id).performClick();
        settle();
    }

    /** The markers of a kind (MarkerProperty type) on the map now. */
    List<Marker> markers(int type) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.markers()) {
            if (marker.getObject() instanceof MarkerProperty && ((MarkerProperty) marker.getObject()).type == type) {
                found.add(marker);
            }
        }
        return found;
    }

    List<String> titles(int type) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers(type)) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /** The pager's page of the POI, or with null its route summary. */
    View page(Integer poiId) {
        ViewGroup pager = view(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (poiId == null ? page.getTag(R.string.poi_id) == null : poiId.equals(page.getTag(R.string.poi_id))) {
                return page;
            }
        }
        throw new AssertionError("no page " + poiId);
    }

    Marker marker(String title) {
        for (Marker marker : map.markers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }
}
