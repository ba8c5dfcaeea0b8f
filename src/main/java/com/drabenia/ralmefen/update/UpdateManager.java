/*
 * Checks a cached server version record against the installed version and, when the server is
 * newer, downloads the package and opens the installer. Control runs from checkUpdate or
 * showDownLoadNotification through needUpdate, which also loads the record into updateInfo, on to
 * the dialogs and the notification, then to a worker thread that streams the file to disk. The
 * worker reports progress and completion through mHandler messages, which refresh the notification
 * and progress bar and, at the end, call installApk. needUpdate must run before any download, and
 * showNotification before any progress message, because they set the updateInfo and
 * notificationManager fields that the later steps read.
 */
package com.drabenia.ralmefen.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
    private Context mActivity;
    /* 下载包安装路径 */
    private String mSavePath;
    /* 是否取消更新 */
    private volatile boolean cancelUpdate = false;
    /**
     * Title reused by the first progress notification and by every DOWNLOAD refresh in mHandler;
     * showCompleteNotification uses its own local title instead.
     */
    private final CharSequence contentTitle = "正在下载更新";
    /**
     * Created in showNotification and then reused by mHandler, showCompleteNotification and the
     * cancel button, so it is null until a notification has been shown.
     */
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    /**
     * True when the download runs with only a notification and no dialog; set only by
     * showDownLoadNotification and read by mHandler and the worker to decide whether a progress
     * bar and a dialog exist.
     */
    private boolean isNotifiDown = false;
    /**
     * Empty intent that the progress notifications wrap in their PendingIntent; the completion
     * notification wraps the installer intent instead.
     */
    private Intent notificationIntent = new Intent();
    /**
     * Filled lazily by mHandler or by showCompleteNotification; showNotification builds its own
     * local PendingIntent and leaves this field null.
     */
    private PendingIntent contentItent;
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;
    /**
     * Percentage written by the worker thread and read by mHandler when a DOWNLOAD message
     * arrives.
     */
    private int progress;
    private UpdateInfo updateInfo;
    /**
     * Message codes the worker sends to mHandler: DOWNLOAD for a progress refresh, DOWNLOAD_FINISH
     * to install.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private AppContext app = AppContext.getInstance();

    /**
     * mActivity is the context for dialogs, notifications, layout inflation and starting the
     * installer, and AlertDialog needs an Activity context, so pass one whenever a dialog path
     * will run.
     */
    public UpdateManager(Context activity) {
        this.mActivity = activity;
    }

    public void checkUpdate(AppContext appContext) {
        checkUpdate(appContext, false);
    }

    /**
     * With isResponse true, a toast also reports that no update is available; with false, a
     * missing or older record stays silent.
     */
    public void checkUpdate(AppContext appContext, boolean isResponse) {
        if (needUpdate(appContext)) {
            showNoticeDialog();
        } else {
            if (isResponse) {
                UIHelper.showToastShort(mActivity, "已经是最新版本！");
            }
        }
    }

    private boolean needUpdate(AppContext appContext) {
        // Side effect: stores the cached record in updateInfo, which the worker thread and
        // resolveApkFile later read for the URL and the file name.
        updateInfo = (UpdateInfo) appContext.readObject("APP_SYSTEM_UPDATE");
        if (updateInfo != null) {
            // Only a strictly newer server version counts; an equal or older version, or a missing
            // record, returns false.
            if (compareVersion(updateInfo.getVersion(), appContext.getAppVersionName()) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param versionStr 版本号
     */
    private int[] getVersionNums(String versionStr) {
        // Missing segments stay zero, so "1.2" becomes [1, 2, 0, 0]; a fifth segment throws
        // ArrayIndexOutOfBoundsException and a non-numeric one throws NumberFormatException.
        int[] versionNum = new int[4];
        String[] versionNumStr = versionStr.split("\\.");
        for (int i = 0; i < versionNumStr.length; i++) {
            versionNum[i] = Integer.valueOf(versionNumStr[i]);
        }
        return versionNum;
    }

    /**
     * 比较服务器的版本号和应用程序的版本号，判断是否需要升级
     *
     * @param versionServer 服务器程序版本号
     * @param versionApp    本地程序版本号
     * @return 1：需要升级。0：版本相同。-1：本地版本较新
     */
    private int compareVersion(String versionServer, String versionApp) {
        int[] versionServerNums = getVersionNums(versionServer);
        int[] versionAppNums = getVersionNums(versionApp);
        // Compares segment by segment, and the first difference decides: server "2.0" against app
        // "1.9.9" gives [2,0,0,0] against [1,9,9,0], so 2 > 1 returns 1 at index 0.
        for (int i = 0; i < versionServerNums.length; i++) {
            if (versionServerNums[i] > versionAppNums[i]) {
                return 1;
            } else if (versionServerNums[i] < versionAppNums[i]) {
                return -1;
            }
        }
        return 0;
    }

    public void showDownLoadNotification(boolean isNotifiDown) {
        // Uses the AppContext singleton rather than a passed context, and does nothing when no
        // newer version is cached.
        if (needUpdate(app)) {
            this.isNotifiDown = isNotifiDown;
            // True means a notification-only download with no dialog, so mHandler skips the
            // progress bar and the worker skips dismissing a dialog.
            if (isNotifiDown) {
                //显示通知
                showNotification();
                //下载apk
                downloadApk();
            } else {
                // 前台下载: the dialog shows the progress and starts the download itself
                showDownloadDialog();
            }
        }
    }

    /**
     * 显示通知
     */
    private void showNotification() {
        // Must run before any DOWNLOAD message or the cancel button, since both call
        // notificationManager.
        notificationManager = (NotificationManager) mActivity
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        CharSequence contentText = "0%";
        // Local variable, not the contentItent field, so the field stays null after this call.
        PendingIntent contentItent = PendingIntent.getActivity(mActivity, 0, notificationIntent, 0);
        notification = buildNotification(R.mipmap.ic_launcher, null, "版本更新", contentTitle.toString(), contentText.toString(), contentItent, System.currentTimeMillis());
        // 常驻通知
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // 当点击消息时自动删除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 设置默认灯光
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // 设置通知LED
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000; // 闪光时间，毫秒
        // Id 0 is shared with the progress refreshes, the completion notification and cancel(0),
        // so each of them replaces or removes this one entry.
        notificationManager.notify(0, notification);
    }

    /**
     * 通知栏
     */
    private Notification buildNotification(int iconId, Bitmap largeIcon,
                                           String tickerText, String contentTitle, String contentText,
                                           PendingIntent contentIntent, long when) {
        Notification notification = null;
        final int sdkVersion = Build.VERSION.SDK_INT;
        // Notification.Builder.build() exists only from API 16, so older devices go through the
        // support-library builder; both branches set the same fields.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {

            // Use the Compatibility Builder for Android Support Library prior to Jelly Bean.

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity)
                    .setSmallIcon(iconId)
                    .setTicker(tickerText)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setWhen(when);
            notification = builder.build();
        } else {

            // Use the new API for Jelly Bean and higher.

            Notification.Builder builder = new Notification.Builder(mActivity)
                    .setSmallIcon(iconId)
                    .setTicker(tickerText)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setWhen(when);
            notification = builder.build();
        }
        return notification;
    }

    /**
     * 显示软件更新提示对话框
     */
    private void showNoticeDialog() {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle("应用升级");
        builder.setMessage("检查到新版本，立即更新吗？");

        // 更新
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // 显示下载对话框
                showDownloadDialog();
            }
        });
        // 稍后更新
        builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Confirming leads to showDownloadDialog, which starts the download right away; declining
        // only closes the dialog.
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        // Called first so notificationManager exists before the cancel button or a DOWNLOAD
        // message uses it.
        showNotification();
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("正在更新");
        // 给下载对话框增加进度条
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View v = inflater.inflate(R.layout.layout_softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // cancel(0) removes the progress notification; the worker reads the volatile
                // cancelUpdate at its next loop check and stops without sending DOWNLOAD_FINISH,
                // so no install follows.
                notificationManager.cancel(0);
                // 设置取消状态
                cancelUpdate = true;
            }
        });
        builder.setPositiveButton("后台更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog; the worker keeps downloading, and because isNotifiDown
                // stays false, mHandler keeps updating both the notification and the hidden
                // progress bar.
                dialog.dismiss();
            }
        });
        mDownloadDialog = builder.create();
        // Touching outside cannot close it; only the two buttons or the worker's dismiss can.
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.show();
        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // 启动新线程下载软件
        new downloadApkThread().start();
    }

    /**
     * 下载文件线程
     */
    private class downloadApkThread extends Thread {

        /**
         * Streams the package in 1 KB reads into the file from resolveApkFile, reporting through
         * mHandler; when the SD card is not ready nothing is downloaded, but the dialog is still
         * dismissed.
         */
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (FileUtils.isSDCardReady()) {
                    // mSavePath is assigned only here, so resolveApkFile and installApk rely on a
                    // download having started.
                    mSavePath = AppConfig.DOWNLOADPATH;
                    URL url = new URL(updateInfo.getFilePath());
                    // 创建连接
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Throws IOException for a file name that leaves the download directory; the
                    // catch below logs it, so nothing is written.
                    File apkFile = resolveApkFile();
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    long startTime = System.currentTimeMillis();
                    do {
                        int numread = is.read(buf);
                        // Progress is count / length * 100, truncated to an int: 512000 of 1024000
                        // bytes gives 50.
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // DOWNLOAD is sent at most once per 2.5 seconds, so a fast download does
                        // not flood the notification with updates.
                        if (System.currentTimeMillis() - startTime > 2500) {
                            startTime = System.currentTimeMillis();
                            mHandler.sendEmptyMessage(DOWNLOAD);
                        }
                        // read returns -1 at the end of the stream; only then is DOWNLOAD_FINISH
                        // sent, and mHandler runs installApk on its own thread.
                        if (numread <= 0) {
                            // 下载完成 - 将完成消息发送出去
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消停止下载
                    // A cancel leaves the loop through the while condition and skips
                    // DOWNLOAD_FINISH; the part already written stays on disk.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                UIHelper.log(e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                UIHelper.log(e.toString());
                e.printStackTrace();
            } finally {
                // Runs after the explicit closes as well; closeQuietly accepts null streams and
                // logs any close failure.
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // 取消下载对话框显示
            if (!isNotifiDown) {
                // Notification-only mode never creates a dialog, hence the check; this runs after
                // success, cancel and failure alike.
                mDownloadDialog.dismiss();
            }
        }
    }

    /**
     * Null-safe close that logs instead of throwing, so one failing stream does not stop the
     * others from closing.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            UIHelper.log(e.toString());
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile;
        try {
            // Resolves the same path the worker wrote to; an invalid name or a missing file ends
            // here silently, with no installer and no completion notification.
            apkfile = resolveApkFile();
        } catch (IOException e) {
            UIHelper.log(e.toString());
            return;
        }
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        showCompleteNotification(i);
        // Needed because mActivity may be a non-Activity context, and startActivity from one of
        // those requires a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(i);
    }

    /**
     * 解析安装包在下载目录中的位置，文件名不得指向下载目录之外
     */
    private File resolveApkFile() throws IOException {
        // Both paths are canonicalized, so "..", "." and symbolic links are resolved before the
        // containment check.
        File base = new File(mSavePath).getCanonicalFile();
        File apkFile = new File(base, updateInfo.getFileLocalName()).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator keeps a sibling such as /dl2/a.apk from matching base /dl; a base
        // that already ends with a separator, such as the root, is not given a second one.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Example: base /sdcard/dl and name ../a.apk give /sdcard/a.apk, which lacks the prefix
        // /sdcard/dl/, so the method throws.
        if (!apkFile.getPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + updateInfo.getFileLocalName());
        }
        return apkFile;
    }

    /**
     * 显示下载完成的通知
     *
     * @param notificationIntent 点击通知时启动的安装Intent
     */
    private void showCompleteNotification(Intent notificationIntent) {
        // Replaces the progress notification under id 0 with one whose tap launches the installer
        // intent; it lacks the ongoing and auto-cancel flags that showNotification adds.
        CharSequence contentTitle = "新版本下载完毕";
        CharSequence contentText = "点击安装";
        contentItent = PendingIntent.getActivity(mActivity, 0, notificationIntent, 0);

        notification = buildNotification(R.mipmap.ic_launcher, null, "版本更新", contentTitle.toString(), contentText.toString(), contentItent, System.currentTimeMillis());
        notificationManager.notify(0, notification);

    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs UpdateManager,
     * which must have a Looper; all notification, progress-bar and install work runs there, not on
     * the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:// 正在下载
                    // Both branches rebuild the notification with the current percentage; only
                    // dialog mode also moves the progress bar, because mProgress exists only after
                    // showDownloadDialog.
                    if (isNotifiDown) {
                        if (null == contentItent) {
                            contentItent = PendingIntent.getActivity(mActivity, 0, notificationIntent, 0);
                        }
                        notification = buildNotification(R.mipmap.ic_launcher, null, "版本更新", contentTitle.toString(), progress + "%", contentItent, System.currentTimeMillis());
                        notificationManager.notify(0, notification);
                    } else {
                        if (null == contentItent) {
                            contentItent = PendingIntent.getActivity(mActivity, 0, notificationIntent, 0);
                        }
                        notification = buildNotification(R.mipmap.ic_launcher, null, "版本更新", contentTitle.toString(), progress + "%", contentItent, System.currentTimeMillis());
                        notificationManager.notify(0, notification);
                        // 设置进度条位置
                        mProgress.setProgress(progress);
                    }
                    break;
                case DOWNLOAD_FINISH:// 下载完成
                    // 安装文件
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };
}
