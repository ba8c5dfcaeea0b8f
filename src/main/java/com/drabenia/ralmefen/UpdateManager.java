/*
 * Decides whether an app update is available and downloads and installs it. needUpdate reads a
 * cached UpdateInfo from AppContext under "APP_SYSTEM_UPDATE" and compares its version with the
 * installed version name. It must run before any download, because the download and install steps
 * read the updateInfo it stores. A worker thread streams the file into AppConfig.DOWNLOADPATH and
 * posts progress and finish messages to mHandler. The handler refreshes notification id 0 and, in
 * foreground mode, the dialog's progress bar. When the file is done it shows a tap-to-install
 * notification and launches the package installer.
 */
package com.drabenia.ralmefen;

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

import com.drabenia.ralmefen.bean.UpdateInfo;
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

/**
 * 应用程序更新工具包
 */
public class UpdateManager 
{

    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
 
    /* 下载保存路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private volatile boolean cancelUpdate = false;
    
    /**
     * Shared title for every in-progress notification built by showNotification and the handler.
     */
    private final CharSequence contentTitle = "正在下载更新";
    
    /**
     * Context used to build dialogs and notifications and to start the installer activity.
     */
    private Context mActivity;
    
    private NotificationManager notificationManager=null;  
    
    //通知栏相关(高版本Android)  
    private Notification notification=null;  
    
    /**
     * Filled in by needUpdate; downloadApkThread and installApk read its file URL and local file
     * name.
     */
    private UpdateInfo updateInfo;
    
    /**
     * True for a background download, where only the notification tracks progress and the thread
     * leaves the dialog alone.
     */
    private boolean isNotifiDown=false;  
    /* 下载进度条 */
    private ProgressBar mProgress;
    
    private Dialog mDownloadDialog;
    
    private Intent notificationIntent = new Intent();// 通知栏跳转Intent  
    
    /**
     * Built lazily by the handler and reused for each progress notification;
     * showCompleteNotification replaces it with one wrapping the install intent.
     */
    private PendingIntent contentItent = null;// 通知栏点击跳转 
    
    /**
     * Used by showDownLoadNotification, which takes no AppContext argument of its own.
     */
    private AppContext app = AppContext.getInstance();
    
    public UpdateManager(Context context) 
    {
        this.mActivity = context;
    }
    
    /**
     * 检查App更新
     */
    public void checkUpdate(AppContext app)
    {
        // Same check, but stays silent when no update is found.
        checkUpdate(app, false);
    }
    
    /**
     * 检查App更新
     * @param isShowMsg 已是最新版本时是否提示
     */
    public void checkUpdate(AppContext app, boolean isShowMsg)
    {
        // Only a strictly newer remote version opens the prompt; an equal or older one falls
        // through to the optional toast.
        if(needUpdate(app))
        {
            showNoticeDialog();
        }
        else if(isShowMsg)
            UIHelper.showToastShort(mActivity, "已经是最新版本！");
    }
    
    private boolean needUpdate(AppContext app)
    {
        // A missing cache entry yields null, which is treated as no update.
        updateInfo = (UpdateInfo) app.readObject("APP_SYSTEM_UPDATE");
        if(updateInfo!=null)
        {
            // 版本号相同则返回false 
            return compareVersion(updateInfo.getVersion(), app.getAppVersionName()) == 1;
        }
        return false;
    }
    
    /**
     * Splits a dotted version into four numeric slots, leaving absent parts at 0, so "2.1" becomes
     * [2,1,0,0]. It expects at most four parts, each a whole number.
     */
    private int[] getVersionNums(String version) {
        int[] versionNums = new int[4];
        String[] versionNumStr = version.split("\\.");
        for (int i = 0; i < versionNumStr.length; i++)
            versionNums[i] = Integer.valueOf(versionNumStr[i]);
        return versionNums;
    }
    
    /**
     * 比较版本号的大小,前者大则返回1,后者大返回-1,相等则返回0
     * 
     * @param remoteVersionStr
     *            最新版本
     * @param localVersionStr
     *            当前版本
     * @return
     */
    private int compareVersion(String remoteVersionStr, String localVersionStr) {
        // Parts are compared as numbers, not text. For "1.10.0" against "1.9.3", slot 0 ties at 1,
        // then 10 > 9 at slot 1, so the result is 1.
        int[] remoteVersionNums = getVersionNums(remoteVersionStr);
        int[] localVersionNums = getVersionNums(localVersionStr);
        for (int i = 0; i < remoteVersionNums.length; i++) {
            if (remoteVersionNums[i] > localVersionNums[i])
                return 1;
            if (remoteVersionNums[i] < localVersionNums[i])
                return -1;
        }
        return 0;
    }
    
    
    /**
     * 显示通知栏下载
     * @param isBackGroud:是否在后台下载
     */
    public void showDownLoadNotification(boolean isBackGroud){
        // Re-reads the cached info here, which also refreshes updateInfo before downloadApk uses
        // it.
        if(needUpdate(app))
        {
            isNotifiDown=isBackGroud;
            if(isNotifiDown)
            {
                showNotification();
                downloadApk();
            }
            else
                // 前台下载: the dialog shows the progress and starts the download itself
                showDownloadDialog();
        }
    }
    /**
     * 通知栏信息
     */
    private void showNotification(){
        // 取得状态栏对象
        notificationManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        //设置内容
        CharSequence contentText = "0%"; 
        
        //创建PendingIntent
        PendingIntent contentItent = PendingIntent.getActivity(mActivity, 0, notificationIntent, 0);
        
        //创建Notification
        notification=buildNotification(R.mipmap.ic_launcher, null, "版本更新", contentTitle.toString(), contentText.toString(), contentItent, System.currentTimeMillis());
        // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // 点击通知后自动清除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 默认灯光
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // LED颜色
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000; //闪光时间，毫秒
        // Id 0 is shared by every notify and cancel call in this class, so progress, completion
        // and cancel all act on this one notification.
        notificationManager.notify(0, notification);
    }
    
    /**
     * 获取通知
     * @param smallIconRes
     * @param contentTitle
     * @param contentText
     * @return     
     */
    private Notification buildNotification(int smallIconRes,Bitmap largeIcon, String ticker,String contentTitle,String contentText,PendingIntent pendingIntent, long when){
        Notification notification=null;
        // Notification.Builder.build() needs API 16, so older devices use the support-library
        // builder instead.
        if(Build.VERSION.SDK_INT <16){
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity).setSmallIcon(smallIconRes)
                    .setTicker(ticker)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(pendingIntent)
                    .setWhen(when);
            
           notification = builder.build();
           
        }else{
            Notification.Builder builder = new Notification.Builder(mActivity).setSmallIcon(smallIconRes)
                    .setTicker(ticker)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(pendingIntent)
                    .setWhen(when);
            notification = builder.build();
        }
        return notification;
    }
    
    /**
     * 显示更新提示对话框
     */
    private void showNoticeDialog()
    {
         AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
         builder.setTitle("应用升级");
         builder.setMessage("检查到新版本，立即更新吗？");
         builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
             @Override
            public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
                 // Accepting leads to the foreground path, with a progress dialog plus
                 // notification.
                 showDownloadDialog();
            }
         });
         builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
         });
         Dialog noticeDialog = builder.create();
         noticeDialog.show();
    }

    /**
     * 显示下载对话框
     */
    private void showDownloadDialog()
    {
        // The foreground path also posts the notification, so the handler's notify calls and the
        // cancel button always have a notificationManager.
        showNotification();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("正在更新");
        final LayoutInflater inflater = LayoutInflater.from(mActivity);
        View v = inflater.inflate(R.layout.layout_softupdate_progress, null);
        mProgress = (ProgressBar)v.findViewById(R.id.update_progress);
        builder.setView(v);
        builder.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clearing the notification alone does not stop the thread; the cancelUpdate flag
                // below is what ends its loop.
                notificationManager.cancel(0);
                
                // 设置取消状态
                cancelUpdate = true;
            }
        });
        // Only closes the dialog; isNotifiDown stays false, so the download continues and the
        // handler keeps updating both the notification and the progress bar.
        builder.setPositiveButton("后台更新", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }});
        mDownloadDialog = builder.create();
        //取消touch其他地方事件  
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.show();
        // Started after show(), so the progress bar already exists when the first progress message
        // arrives.
        downloadApk();
    }
    
    /**
     * 下载apk文件
     */
    private void downloadApk()
    {
        // 启动新线程下载软件
        new downloadApkThread().start();
    }
    
    /**
     * 下载文件线程
     */
    private class downloadApkThread extends Thread 
    {
        @Override
        public void run() 
        {
            // Declared outside the try so the finally block can release whatever was opened before
            // a failure.
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try 
            {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (FileUtils.isSDCardReady()) 
                {
                    // 获得存储卡的路径
                    mSavePath = AppConfig.DOWNLOADPATH;
                    // The remote file location comes from the cached update info, which needUpdate
                    // loaded.
                    URL url = new URL(updateInfo.getFilePath());

                    // 创建连接
                    conn = (HttpURLConnection)url.openConnection();
                    conn.connect();

                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    is = conn.getInputStream();

                    // Parent directories are created on demand before the output file is opened.
                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) 
                    {
                        file.mkdirs();
                    }
                    // Same directory and name that installApk later rebuilds to find the file.
                    File apkFile = new File(mSavePath, updateInfo.getFileLocalName());
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    long startTime = System.currentTimeMillis();
                    // Each pass reads up to 1 KB. For example, 512000 bytes read of a 1024000-byte
                    // length gives progress 50.
                    do 
                    {   
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        
                        // 每隔2.5秒刷新一次进度
                        if(System.currentTimeMillis() - startTime > 2500L){  
                            // Messages are throttled to at most one every 2.5 s, so fast downloads
                            // do not flood the handler.
                            startTime = System.currentTimeMillis();
                            mHandler.sendEmptyMessage(DOWNLOAD);  
                        }
                        // read returns -1 at end of stream; only this path posts DOWNLOAD_FINISH.
                        // A cancelled loop exits through the while condition and leaves a partial
                        // file without an install.
                        if (numread <= 0) 
                        {   
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    // Closing here is repeated by closeQuietly in finally; the second close on an
                    // already closed stream does nothing harmful.
                    fos.close();
                    is.close();
                }
            } 
            catch (MalformedURLException e) 
            {
                // Failures are logged and swallowed, so no finish message is sent and nothing is
                // installed.
                UIHelper.log(e.toString());
                e.printStackTrace();
            }
            catch(IOException e)
            {
                UIHelper.log(e.toString());
                e.printStackTrace();
            }
            finally
            {
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null)
                    conn.disconnect();
            }
            // 取消下载对话框显示
            if(!isNotifiDown)
                mDownloadDialog.dismiss(); 
        }
    };

    /**
     * Skips null and logs any IOException, so a failure closing one stream does not stop the other
     * cleanups in the finally block.
     */
    private static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try
        {
            c.close();
        }
        catch (IOException e)
        {
            UIHelper.log(e.toString());
        }
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs UpdateManager, so
     * the worker thread's messages are handled there rather than on the download thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case DOWNLOAD:
                    // Background mode has no dialog, so only the notification text shows the
                    // percentage.
                    if(isNotifiDown){  
                        //更改通知栏进度  
                        if(contentItent==null){
                            contentItent = PendingIntent.getActivity(mActivity, 0, notificationIntent, 0);
                        }
                        notification=buildNotification(R.mipmap.ic_launcher, null, "版本更新", contentTitle.toString(), progress+"%", contentItent, System.currentTimeMillis());
                        notificationManager.notify(0, notification); 
                    }else{  
                        //更新状态栏, 更新对话框
                        if(contentItent==null){
                            contentItent = PendingIntent.getActivity(mActivity, 0, notificationIntent, 0);
                        }
                        notification=buildNotification(R.mipmap.ic_launcher, null, "版本更新", contentTitle.toString(), progress+"%", contentItent, System.currentTimeMillis());
                        notificationManager.notify(0, notification);
                        // Reads progress written by the worker thread; the value may already have
                        // moved on since the message was sent.
                        mProgress.setProgress(progress);
                    }
                    break;
                // Sent once, when read hits end of stream.
                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * 安装APK文件
     */
    private void installApk() 
    {
        // Rebuilds the download path; if the file is missing, it returns without a notification or
        // install.
        File  apkfile = new File(mSavePath, updateInfo.getFileLocalName());
	    if (!apkfile.exists()) 
	    {
	        return;
	    }
	    // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        
        //下载完成通知  
        showCompleteNotification(i);
        
	    // 设置启动标志
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // NEW_TASK is required because mActivity may be a non-activity context.
	    mActivity.startActivity(i);
    }
    
    /**
     * Replaces notification 0 with a "download complete, tap to install" entry whose PendingIntent
     * wraps the same install intent.
     */
    private void showCompleteNotification(Intent i) {
        CharSequence contentTitle1 = "新版本下载完毕";
        CharSequence contentText1 = "点击安装";
        
        contentItent = PendingIntent.getActivity(mActivity, 0, i, 0);
        notification = buildNotification(R.mipmap.ic_launcher, null, "版本更新", contentTitle1.toString(), contentText1.toString(),
                contentItent, System.currentTimeMillis());
        notificationManager.notify(0, notification);
    }
}
