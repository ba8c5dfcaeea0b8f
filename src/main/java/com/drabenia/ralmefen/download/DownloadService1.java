/*
 * Runs a background service that queues zip downloads, keeps at most three running, and unpacks
 * each finished archive into the voice and image folders. Commands arrive as the "servicetype" int
 * extra in onStart and change the items list. startDownload then scans that list and launches
 * every task in state 4 or 12 while the active map holds fewer than three entries. Each transfer's
 * callback removes its item from the active map and calls startDownload again, which hands the
 * freed slot to the next queued task. A 500 ms repeating runnable copies the items list into
 * AppContext, where the UI reads progress.
 */
package com.drabenia.ralmefen.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.CollectionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;

import net.tsz.afinal.http.AjaxCallBack;

import org.zeroturnaround.zip.ZipEntryCallback;
import org.zeroturnaround.zip.ZipUtil;
import org.zeroturnaround.zip.commons.IOUtils;

/**
 * 下载服务，最多同时进行三个下载任务，下载成功后解压到本地目录。
 *      下载状态值说明：2：开始  3：暂停  4：按了下载  5：下载失败  6：下载成功  12：等待
 */
public class DownloadService1 extends BaseService{

		private ServiceHandler handler;
		private DBHelper localdb;
		private AppContext appContext = AppContext.getInstance();
		/**
		 * Transfers now running, keyed by uuid; startDownload keeps this at no more than three
		 * entries, so removing an entry frees a slot.
		 */
		private Map<Double,DownloadItem> currentDownloadItems = new ArrayMap<Double, DownloadItem>();
		/**
		 * Every known task in any state; startDownload scans this list to find work, and the timer
		 * publishes it.
		 */
		private List<DownloadItem> items = new ArrayList<DownloadItem>();
		
		@Override
		public void onCreate() {
			super.onCreate();
			handler = new ServiceHandler(this);
			localdb = AppContext.getInstance().getLocaldb();
			Log.d("download", "服务开启成功");
		}

		/**
		 * Reposts itself every 500 ms until onDestroy clears the handler, so AppContext sees
		 * progress changes made by the download callbacks.
		 */
		private Runnable mRunnable=new Runnable(){

		    @Override  
		    public void run() {
		    	appContext.setDownloadItems(items);
		    	handler.postDelayed(this, 500);
		    }  

		};
		
	
	   /**
	    * Each known servicetype code maps to one command; an unknown code or a null intent does
	    * nothing.
	    */
	   @Override
	    public void onStart(Intent intent, int startId) {
	        super.onStart(intent, startId);

			Log.d("download", "服务开始");
			if (intent != null) {

				int code = intent.getIntExtra("servicetype", -1);
				switch (code) {
					case 99:
							Log.d("download","开始下载");
							// The new item is only launched if its state is already 4 or 12,
							// because startDownload skips every other state.
							DownloadItem startdmi = (DownloadItem) intent.getSerializableExtra("downloadurl");
							//添加一个新的下载
							items.add(startdmi);
							//开启新组件池下载任务
							startDownload(startdmi);
							//开始刷新线程
							startTimerUpdateProgress();

						break;
					case 7://从已暂停的数据池中开始任务
						DownloadItem startDmiByPausing = appContext.getStopOrStartDownloadFileItem();
						if (startDmiByPausing != null) {
							startPausingDownload(startDmiByPausing);
						}
						break;
					case 3://需要从下载组件池中停止一个任务
						DownloadItem stopdmi = appContext.getStopOrStartDownloadFileItem();
						if (stopdmi != null) {
                            stopDownload(stopdmi, false);
                        }
						break;
					case 11: //需要从一次型停所有正在下载的任务
						setAllDownloadTaskSuspend();
						break;
					case 8://从已暂停的数据中删除
						DownloadItem deldmi = appContext.getStopOrStartDownloadFileItem();
						if (deldmi != null) {
                            deleteDownload(deldmi, false);
                        }
						break;
					case 9://删除所有的任务
						clearAllDownload();
						break;

					case 10:
						// Restores tasks from the database only when the in-memory list is empty.
						// Unfinished ones become 3 (paused), so startDownload will not restart
						// them until the user resumes them.
						if (!CollectionUtils.isNonempty(items)) {
							try {
								items = (List<DownloadItem>) localdb.getTable(DownloadItem.class).queryForAll();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (CollectionUtils.isNonempty(items)) {
								for (int i=0;i<items.size();i++) {
									if (items.get(i).getDownloadState()!=6) {
										items.get(i).setDownloadState(3);
									}
								}
							}
							appContext.setDownloadItems(items);
						}
						break;
				}
			}
	    }
	   

	    @Override
	    public void onDestroy() {
	    	// Removing all callbacks stops the progress timer and any pending one-second retry
	    	// posted after a failure.
	    	handler.removeCallbacksAndMessages(null);
	        System.out.println("服务停止");
	        if (localdb != null) {
	            OpenHelperManager.releaseHelper();
	            localdb = null;
	        }
	        super.onDestroy();
	    }

	    /**
		 * 开始下载任务去刷新界面，
		 */
		private void startTimerUpdateProgress() {
			handler.postDelayed(mRunnable,500);
		}
	  
		/**
		 * 停止下载
		 * @param dmi
		 * @param isDel true表示是删除，不触发下一个下载任务
		 */
		private void stopDownload(DownloadItem dmi,boolean isDel) {
			// Only an active transfer can be paused. A task that is only queued is not in the map,
			// so the else branch just logs.
			DownloadItem sdmi = currentDownloadItems.get(dmi.getUuid());
			if (sdmi!=null) {
				Toast.makeText(getApplicationContext(), "暂停："+sdmi.getFileName(), Toast.LENGTH_SHORT).show();
				sdmi.setDownloadState(3);
				if (sdmi.getDownloadFile()!=null) {
					sdmi.getDownloadFile().stopDownload();
				}
				currentDownloadItems.remove(sdmi.getUuid());
				if (!isDel) {
					//触发下一个下载任务
                    startDownload(null);
				}
				Log.d("download",sdmi.getFileName()+"：任务暂停："+sdmi.getPercentage()+"状态："+sdmi.getDownloadState());
			}else {
				Log.d("download",dmi.getFileName()+"暂停失败");
			}


			
		
		}

		/**
		 * 开始任务，这里是开始已暂停的任务
		 * @param dmi
		 */
		private void startPausingDownload(DownloadItem dmi) {
            // Every item whose uuid matches is set to 4 and offered to startDownload. If all three
            // slots are taken, startDownload marks it 12 and it waits.
            for (int i = 0 ;i<items.size();i++){
                if (dmi.getUuid()==items.get(i).getUuid()) {
                    //如果任务池中存在这个任务，就直接放入任务池
					items.get(i).setDownloadState(4);
                    UIHelper.showToastLong(getApplicationContext(), dmi.getFileName() + ":开始下载");
                    Log.d("download",dmi.getUuid()+"任务开始："+dmi.getCurrentProgress());
					//触发下载任务
                    startDownload(items.get(i));
                }
            }

		}
		

		
		/*
		 *删除下载任务文件
		 *
		 */
		private void deleteDownload(DownloadItem dmi,boolean allDel) {
			// With no stored path, falls back to the file name under CONF_SDSTORE_DIR. The item
			// leaves the list whether or not the file delete succeeds, but it leaves the active
			// map only on success. No running transfer is stopped here.
			String delPath = dmi.getFilePath();
			if (TextUtils.isEmpty(delPath)) {
				delPath = AppConfig.CONF_SDSTORE_DIR+dmi.getFileName();
			}
			File delFile = new File(delPath);
			if (delFile!=null&&delFile.delete()) {
				items.remove(dmi);
				currentDownloadItems.remove(dmi.getUuid());
			}else {
				Log.d("download",dmi.getFileName()+"："+"删除失败");
				items.remove(dmi);
			}
		}
		/**
		 * 清空一切下载任务，并删除已下载的文件。
		 */
		private void clearAllDownload(){
			//从记录中删除
			for (int i = 0;i<items.size();i++){
				// Stops each transfer before deleting its file, so that a running download does
				// not keep writing to a deleted path.
				String name = items.get(i).getFileName();
				Log.d("download","删除："+name);
				if (items.get(i).getDownloadFile()!=null) {
					items.get(i).getDownloadFile().stopDownload();
				}
				if (!TextUtils.isEmpty(items.get(i).getFilePath())) {
					new File(items.get(i).getFilePath()).delete();
				}
			}
			//对下载缓存数据清除
			items.clear();
			currentDownloadItems.clear();
			// Clears the list AppContext holds as well, so the UI empties before the next timer
			// tick.
			appContext.getDownloadItems().clear();


		}

		/**
		 * 暂停所有的正在下载的任务
		 */
		private void setAllDownloadTaskSuspend() {
			// Unfinished items are marked paused; running transfers are stopped and leave the
			// active map.
			for (int i = 0;i<items.size();i++){
				DownloadItem sdmi = items.get(i);
				if (sdmi.getDownloadState()==6) {
					continue;
				}
				sdmi.setDownloadState(3);
				// Unlike stopDownload, this never calls startDownload. Queued tasks are set to 3
				// as well, so nothing restarts until a later command.
				if (currentDownloadItems.remove(sdmi.getUuid())!=null && sdmi.getDownloadFile()!=null) {
					sdmi.getDownloadFile().stopDownload();
				}
			}
		}
		
		/**
		 * Wraps DownloadFile creation; the returned object is kept on the item so later stop calls
		 * can reach the transfer.
		 */
		private DownloadFile download(String urlStr, String path, AjaxCallBack<File> callback) {
			return new DownloadFile().startDownloadFileByUrl(urlStr,path,callback);
		}
		
	
		/**
		 * 启动一个新的下载
		 * 
		 * @param dmid  这个参数，在后台服务自主开启下载任务时传值null就可以了，但是如果是手动用户点击开始下载时，需要传值表示此活动界面的数据展示对象。
		 */
		public void startDownload(final DownloadItem dmid) {
		// Uses the size read before the loop. A callback that calls back into this method
		// re-enters the scan from the start.
		int size =items.size();
			for (int i = 0;i<size;i++){
				if (items.get(i).getDownloadState()==4 || items.get(i).getDownloadState()==12){
					// Example: with three uuids already in the map, a fourth item in state 4 is
					// skipped. Only the dmid argument, if given, is marked 12 (waiting).
					if (currentDownloadItems.size()< 3) {
						final DownloadItem dmi = items.get(i);
                        // The local path is derived from the hotspot id, for example hotspot 15
                        // gives DOWNLOADPATH + "15.zip". unpacking reads the archive from this
                        // same path.
                        dmi.setFilePath(AppConfig.DOWNLOADPATH + dmi.getHotspotid()+".zip");
                        Log.d("download","开始下载地址："+dmi.getDownloadUrl());
                        dmi.setDownloadState(2);
						// A zero uuid is replaced with random bits, because the active map and the
						// database checks both match tasks by uuid.
						if (dmi.getUuid()==0) {
							dmi.setUuid(UUID.randomUUID().getLeastSignificantBits());
						}
						if (dmi.getUuid()!=0)currentDownloadItems.put(dmi.getUuid(), dmi);
						DownloadFile downloadFile = download(dmi.getDownloadUrl(),dmi.getFilePath(), new AjaxCallBack<File>() {

							@Override
							public void onStart() {
                                try {
									dmi.setDownloadState(2);
									Log.d("download","==开始下载");
									// Inserts the item into the database only if no stored row has
									// the same uuid or the same file name, which avoids duplicate
									// rows on restart.
									List<DownloadItem> ls = localdb.getTable(DownloadItem.class).queryForAll();
									if (ls!=null&&ls.size()!=0) {
										for (int i = 0;i<ls.size();i++){
											if (ls.get(i).getUuid()==dmi.getUuid()||ls.get(i).getFileName().equals(dmi.getFileName())) {
												return;
											}
										}
									}
									localdb.getTable(DownloadItem.class).create(dmi);


								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onLoading(long count, long current) {
								dmi.setProgressCount(count+"");
								dmi.setCurrentProgress(current+"");
								if (count!=0) {
		                            // Example: count 2000 and current 500 give 500*100/2000 = 25,
		                            // stored as "25%". A zero count would divide by zero, so it
		                            // shows "0%" instead.
		                            int p = (int) (current * 100 / count);
		                            dmi.setPercentage(p + "%");
								}else {
									dmi.setPercentage(0+"%");
								}
								dmi.setDownloadState(2);
								
							}

							@Override
							public void onSuccess(File file) {
								dmi.setDownloadState(6);
								Log.d("download","下载成功："+AppConfig.CONF_SDSTORE_DIR+dmi.getFileName());
								// Frees the slot before calling startDownload, so the next queued
								// task can use it. The item is saved as state 6, which case 10
								// leaves untouched when it reloads tasks.
								currentDownloadItems.remove(dmi.getUuid());
                                try {
                                    localdb.getTable(DownloadItem.class).createOrUpdate(dmi);
                                } catch (Exception e) {
									e.printStackTrace();
                                }
								//触发下一个任务
                                startDownload(null);

								//解压
								unpacking(dmi);
							}
							
							@Override
							public void onFailure(Throwable t, String strMsg) {
                                dmi.setDownloadState(5);
                                Log.d("download", "下载失败:" + strMsg+":"+dmi.getDownloadUrl() + "：\n原因：" + t.getMessage()+"异常信息:"+t.getLocalizedMessage());
                                UIHelper.showToastLong(getApplicationContext(),dmi.getFileName() + ":下载失败");
                                t.printStackTrace();
                                // The slot is freed at once, but the next task starts only one
                                // second later through the handler.
                                currentDownloadItems.remove(dmi.getUuid());
								//一秒后尝试触发下一个任务
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										startDownload(null);
									}
								}, 1000);
								UIHelper.showToastLong(getApplicationContext(),dmi.getFileName() + ":下载失败,可能是存储空间不足或者网络环境太差");

							}
						});
						dmi.setDownloadFile(downloadFile);
					}else {
						//因为下载任务的触发只在服务中尝试下载，无论是后台还是前台操作都是在修改列表数据之后，手动触发服务的下载尝试所以
						//当超出了下载最大任务数，直接将下载对象状态改为等待即可。
						if (dmid!=null) {
							// Only the caller's display object is marked waiting. Queued items in
							// the list keep state 4 or 12 and are picked up when a slot frees.
							dmid.setDownloadState(12);
						}
					}
				}
			}
		}
		
		/**
		 * Extracts entries by folder and flattens them. Entries under audio/ go to VOICEPATH,
		 * entries under map/ or thumb/ go to IMAGEPATH, and all others are ignored.
		 */
		private void unpacking(final DownloadItem dmi){
			ZipUtil.iterate(new File(dmi.getFilePath()), new ZipEntryCallback() {
			    @Override
			    public void process(InputStream in, ZipEntry zipEntry) throws IOException {
			    	String zipName = zipEntry.getName()!=null?zipEntry.getName():"";
			    	int i = zipName.lastIndexOf("/");
			    	// A name with no slash gives -1, and a leading slash gives 0; both are
			    	// skipped. Example: "thumb/a.png" becomes IMAGEPATH + "a.png".
			    	if (i>0) {
			    		String newName = zipName.substring(i+1);
			    		OutputStream tos = null;
						try {
							if (zipName.startsWith("audio/")) {
								tos = new FileOutputStream(AppConfig.VOICEPATH+newName);
								IOUtils.copy(in, tos);
							} else if (zipName.startsWith("map/") || zipName.startsWith("thumb/")) {
								tos = new FileOutputStream(AppConfig.IMAGEPATH+newName);
								IOUtils.copy(in, tos);
							}
						} catch (Exception e) {
			    			e.printStackTrace();
			    		} finally{
			    			// The stream is closed in finally, so it is released even when the
			    			// copy throws. Close errors are only printed.
			    			if (tos!=null) {
								try {
									tos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
			    		}
			    	}
			    	
			    }
			});
		}

    /**
     * Holds the service through a WeakReference. In the shown code it only runs posted runnables;
     * handleMessage reads the reference but acts on no message.
     */
    private static class ServiceHandler extends Handler {
        private WeakReference<Service> serviceWeakReference;

        public ServiceHandler(Service service) {
            serviceWeakReference = new WeakReference<Service>(service);
        }

        @Override
        public void handleMessage(Message msg) {

			Service service = serviceWeakReference.get();
        }
    }
}
