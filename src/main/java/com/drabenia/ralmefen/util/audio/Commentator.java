/*
 * Plays one audio track at a time through a single shared MediaPlayer and reports progress to the
 * registered listeners. play resets the player, points it at a path resolved from the url and
 * prepares it asynchronously. onPrepared then announces the track length in seconds, starts
 * playback and schedules a one-second timer task. Each tick goes through a Handler, which reports
 * the remaining seconds to every listener. onCompletion cancels the task, passes the bundle given
 * to play to the listeners and clears the name.
 */
package com.drabenia.ralmefen.util.audio;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBResMap;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频管理器
 */
public class Commentator implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	public static final int IDLE = 0;// 无音频
	public static final int PASUED = 1;// 音频暂停
	public static final int PLAYING = 2;// 音频播放

	private static Commentator instance = null;

	private int state = IDLE;// 音频状态

	private String name = "";// 音频名称
	private String backname = "";// 准备完成后生效的音频名称

	private Bundle bundle;

	private MediaPlayer mediaPlayer;
	private Timer timer;
	InnerTimerTask timerTask;

	private HashSet<OnCommentatorListener> onCommentatorListenerSet = new HashSet<OnCommentatorListener>();

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that creates the
	 * instance and calls listeners there rather than on the Timer's thread; each message reports
	 * (duration − position) / 1000 seconds, e.g. 95000 ms and 30500 ms give 64.
	 */
	private Handler timerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Iterator<OnCommentatorListener> itor = onCommentatorListenerSet
					.iterator();
			while (itor.hasNext()) {
				OnCommentatorListener onCommentatorListener = itor.next();
				onCommentatorListener.onPeriod((mediaPlayer.getDuration() - mediaPlayer
						.getCurrentPosition()) / 1000);
			}
		};

	};

	public interface OnCommentatorListener {
		public void onReady(String name, long totoalTime);

		public void onPeriod(long time);

		public void onCompletion(Bundle bundle);
	}

	private Commentator() {
		mediaPlayer = new MediaPlayer();// 创建播放器
		mediaPlayer.setOnPreparedListener(this);// 设置监听器
		mediaPlayer.setOnCompletionListener(this);// 设置监听器
		mediaPlayer.setOnErrorListener(this);// 设置监听器
		timer = new Timer(); // 创建定时器
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	// 获取播放状态
	public int getState() {
		// A playing player always reports PLAYING; otherwise the stored state is returned, which
		// only pause and onCompletion change.
		return mediaPlayer.isPlaying() ? PLAYING : state;
	}

	// 获取当前播放音频名称
	public String getName() {
		return name;
	}

	// 创建单例
	public static Commentator getInstance() {
		if (instance == null) {
			instance = new Commentator();
		}
		return instance;
	}

	// 绑定监听器
	public void bindCommentatorListener(OnCommentatorListener listener) {
		onCommentatorListenerSet.add(listener);
	}

	// 解除绑定监听器
	public void unbindCommentatorListener(OnCommentatorListener listener) {
		onCommentatorListenerSet.remove(listener);
	}

	// 播放音频
	public boolean play(String url, String name, Bundle bundle) {
		// Returns true once preparation has started. A null url or name leaves every field
		// unchanged and returns false. A failure in reset, setDataSource or prepareAsync is logged
		// and shown as a toast.
		boolean ret = false;

		if (url != null) {
			if (name != null) {
				this.name = name;
				this.bundle = bundle;
				this.backname = name;

				try {
					// 停止音频播放
					if (timerTask != null) {
						timerTask.cancel(); // 取消任务计划
						timerTask = null;
					}

					// reset puts the player back in the idle state that setDataSource requires,
					// whatever state the last track left it in.
					mediaPlayer.reset();// 资源重置
					mediaPlayer.setDataSource(DBResMap.getPath(url)); // 为播放器设置文件路径
					mediaPlayer.prepareAsync();// 播放器进入准备状态
					ret = true;
				} catch (Exception e) {
					UIHelper.log(e.toString());
					Toast.makeText(AppContext.getInstance(), "音频好像有点问题",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		return ret;
	}

	// 获取当前播放讲解绑定的bundle
	public Bundle getBundle() {
		return bundle;
	}

	// 暂停播放
	public void pause() {
		mediaPlayer.pause();
		state = PASUED;
	}

	// 继续播放
	public void resume() {
		mediaPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Listeners are notified only when a tick task exists, which only onPrepared creates;
		// purge drops the cancelled task from the timer's queue.
		if (timerTask != null) {
			timerTask.cancel(); // 取消任务计划
			timer.purge();
			Iterator<OnCommentatorListener> itor = onCommentatorListenerSet
					.iterator();
			while (itor.hasNext()) {
				OnCommentatorListener onCommentatorListener = itor.next();
				onCommentatorListener.onCompletion(bundle);
			}
			state = IDLE;
			name = "";
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Publishes the name stored by the latest play call only now that its source is ready.
		name = backname;
		Iterator<OnCommentatorListener> itor = onCommentatorListenerSet
				.iterator();
		while (itor.hasNext()) {
			OnCommentatorListener onCommentatorListener = itor.next();
			onCommentatorListener.onReady(name, mp.getDuration() / 1000);
		}

		mediaPlayer.start();
		timerTask = new InnerTimerTask();
		// The first tick fires at once, then one fires every 1000 ms.
		timer.schedule(timerTask, 0, 1000);// 启动定时任务

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		UIHelper.log(String.format("MediaPlayer.asyncError. what:%d extra:%d",
				what, extra));
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call
		// onCompletion.
		return false;
	}

	class InnerTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts a message and leaves the listener calls
			// to timerHandler.
			timerHandler.sendEmptyMessage(0);
		}
	}

}
