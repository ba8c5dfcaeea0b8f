/*
 * Runs offline package downloads as a started Android service. Each start intent names a scenic
 * area, and the downStatus of that area's HandMap record, read from AreaUtil, decides whether to
 * begin a download or clear a finished one. A download goes through FinalHttp into a zip file
 * named by hotspot id. DownTaskCallBack writes each stage back through AreaUtil: status 1 on
 * start, a percentage while loading, then 3 after the zip is unpacked or -1 on any failure, each
 * followed by a broadcast.
 */
package com.drabenia.ralmefen.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.util.AreaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.zeroturnaround.zip.ZipEntryCallback;
import org.zeroturnaround.zip.ZipUtil;
import org.zeroturnaround.zip.commons.IOUtils;

public class DownloadService extends Service{

    private List<HandMap> taskHandMaps = new ArrayList<>();
    /**
     * Keyed by hotspot id; put replaces any older handler for the same id, so only the latest
     * download for each hotspot is kept.
     */
    private SparseArray<HttpHandler<File>> httpHandlerMap = new SparseArray<>();
    private AreaUtil areaUtil;
    private FinalHttp finalHttp = new FinalHttp();
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here rather than in a field initializer because it takes the service as a
        // Context, whose base context is attached only by the time onCreate runs.
        areaUtil = new AreaUtil(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra reads as 0, which ends the command with START_NOT_STICKY so the system
        // does not restart the service for it.
        int scenicAreaId = intent.getIntExtra("ScenicAreaId",0);
        if(scenicAreaId==0){
            return Service.START_NOT_STICKY;
        }
        HandMap handMap = areaUtil.getHandMap(scenicAreaId);
        // Failed (-1) and reset (0) records start a fresh download, and a finished one (3) is
        // cleared back to 0; status 1, set when a download starts, and any other value fall
        // through, so a repeated intent does not start a second download.
        switch (handMap.getDownStatus()) {
            case -1:
            case 0:
                newTask(handMap);
                break;
            case 3:
                resetDownStatus(handMap.getHotspotId());
                break;
        }
        // If the process is killed, the system restarts the service and redelivers this intent, so
        // the status switch runs again.
        return Service.START_REDELIVER_INTENT;
    }

    private void newTask(HandMap handMap){
        String url = AppConfig.getHost() + handMap.getDownFile();
        DownTaskCallBack callBack = new DownTaskCallBack(handMap);
        // Turns on onLoading reports at a 1000 ms rate, so the percentage is stored and broadcast
        // about once a second rather than for every chunk.
        callBack.progress(true,1000);
        HttpHandler<File> fileHttpHandler = finalHttp.download(url,getFilePath(handMap.getHotspotId()),callBack);
        httpHandlerMap.put(handMap.getHotspotId(),fileHttpHandler);
    }

    private void resetDownStatus(int hotspotId){
        File file = new File(getFilePath(hotspotId));
        if (file.exists())file.delete();
        areaUtil.updateHandMapDownstatusById(hotspotId, 0);
        areaUtil.updateHandMapPercentageById(hotspotId, 0f);
        sendBroadCast();
    }

    /**
     * Example: hotspot 12 gives AppConfig.DOWNLOADPATH + "12.zip"; newTask writes to that path and
     * resetDownStatus deletes the same file.
     */
    private String getFilePath(int hotspotId){
        return AppConfig.DOWNLOADPATH + hotspotId + ".zip";
    }

    // Extracts audio entries into the voice folder and map/thumb entries into the image folder
    private void unpacking(File file){
        ZipUtil.iterate(file, new ZipEntryCallback() {
            @Override
            public void process(InputStream in, ZipEntry zipEntry) throws IOException {
                String name = zipEntry.getName() != null ? zipEntry.getName() : "";
                int lastSep = name.lastIndexOf("/");
                // Only entries under a folder pass, since lastSep must be above 0. For example,
                // "audio/intro.mp3" gives lastSep 5 and is written to VOICEPATH + "intro.mp3",
                // while a top-level "readme.txt" is skipped. Deeper paths are flattened to their
                // last name, so entries with equal names overwrite each other.
                if(lastSep > 0) {
                    String substring = name.substring(lastSep + 1);
                    OutputStream outputStream = null;
                    try {
                        if(name.startsWith("audio/")){
                            outputStream = new FileOutputStream(AppConfig.VOICEPATH + substring);
                            IOUtils.copy(in, outputStream);
                        }else if(name.startsWith("map/") || name.startsWith("thumb/")){
                            outputStream = new FileOutputStream(AppConfig.IMAGEPATH + substring);
                            IOUtils.copy(in, outputStream);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // Rethrown as IOException to fit the callback's signature; zt-zip's
                        // iterate reports IO failures as unchecked exceptions, which onSuccess
                        // catches to mark the download failed.
                        throw new IOException(e);
                    }finally {
                        if (outputStream!=null){
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    private void sendBroadCast(){
        // The intent carries only Notify=true, with no hotspot id or status, so it signals that
        // something changed but not which record or what state.
        Intent intent = new Intent();
        intent.setAction("com.drabenia.download.offline");
        intent.putExtra("Notify",true);
        sendBroadcast(intent);
    }

    class DownTaskCallBack extends AjaxCallBack<File> {

        HandMap taskHandMap;

        public DownTaskCallBack(HandMap taskHandMap){
            this.taskHandMap = taskHandMap;
        }

        @Override
        public void onStart() {
            super.onStart();
            areaUtil.updateHandMapDownstatusById(taskHandMap.getHotspotId(), 1);
            sendBroadCast();
        }

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
            // current*100/count is computed in long arithmetic before the float conversion, so the
            // percentage is a whole number: 1000 of 3000 bytes gives 100000/3000 = 33, stored as
            // 33.0. A count of 0 gives 0 instead of dividing by zero.
            float percentage = count != 0 ? current*100/count : 0;
            areaUtil.updateHandMapPercentageById(taskHandMap.getHotspotId(),percentage);
            sendBroadCast();
        }

        @Override
        public void onSuccess(File file) {
            super.onSuccess(file);
            try {
                unpacking(file);
            } catch (RuntimeException e) {
                e.printStackTrace();
                areaUtil.updateHandMapDownstatusById(taskHandMap.getHotspotId(), -1);
                sendBroadCast();
                return;
            }
            // Status 3 is written only after unpacking returns, so a finished status means the
            // files are already extracted; the zip stays on disk until resetDownStatus removes it.
            areaUtil.updateHandMapDownstatusById(taskHandMap.getHotspotId(), 3);
            sendBroadCast();
        }

        @Override
        public void onFailure(Throwable t, String strMsg) {
            super.onFailure(t, strMsg);
            // Setting -1 lets the next start intent for this area begin the download again through
            // newTask.
            areaUtil.updateHandMapDownstatusById(taskHandMap.getHotspotId(),-1);
            sendBroadCast();
        }
    }

    private static class ServiceHandler extends Handler {

        private WeakReference<Service> serviceWeakReference;

        public ServiceHandler(Service service){
            serviceWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            Service service = serviceWeakReference.get();
        }
    }
}
