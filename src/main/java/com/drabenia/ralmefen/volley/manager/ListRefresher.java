/*
 * Drives the two loading paths of a pull-to-refresh adapter view, pull-down reload and load-more
 * at the list end, and reports both to one OnRefreshListener. No page state is stored: the next
 * page number and the footer text both come from the adapter's item count and pageSize. The caller
 * must therefore update the adapter before calling finishRefreshing or finishLoadingMore. A footer
 * TextView shows load more, loading or no more records, and a count that is not a multiple of
 * pageSize is taken to mean a short last page. Listeners, footer and adapter are wired only when
 * an adapter is given and the view is an adapter view.
 */
package com.drabenia.ralmefen.volley.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.ralmefen.R;

/**
 * 下拉刷新和加载更多管理器
 */
public class ListRefresher<T extends View> {

	private ListAdapter adapter;

	private ListRefresher<T>.LoadMoreTextView loadMoreTV;

	private PullToRefreshBase<T> pullToRefreshBase;

	private OnRefreshListener listener;

	private boolean pullEnable; // 是否允许下拉
	private boolean loadmoreEnable; // 是否允许加载更多

	/**
	 * Items per page and the divisor in all page and footer arithmetic, so it must not be zero.
	 */
	private int pageSize = 10;

	public ListRefresher(int pageSize, PullToRefreshBase<T> pullToRefreshBase) {
		initRefresher(pageSize, true, true, pullToRefreshBase, null);
	}

	public ListRefresher(int pageSize, PullToRefreshBase<T> pullToRefreshBase,
			ListAdapter adapter) {
		initRefresher(pageSize, true, true, pullToRefreshBase, adapter);
	}

	public ListRefresher(int pageSize, boolean pullEnable,
			boolean loadmoreEnable, PullToRefreshBase<T> pullToRefreshBase) {
		initRefresher(pageSize, pullEnable, loadmoreEnable, pullToRefreshBase,
				null);
	}

	public ListRefresher(int pageSize, boolean pullEnable,
			boolean loadmoreEnable, PullToRefreshBase<T> pullToRefreshBase,
			ListAdapter adapter) {
		initRefresher(pageSize, pullEnable, loadmoreEnable, pullToRefreshBase,
				adapter);
	}

	/**
	 * 默认每页显示10条
	 */
	public ListRefresher(PullToRefreshBase<T> pullToRefreshBase) {
		initRefresher(10, true, true, pullToRefreshBase, null);
	}

	public ListRefresher(PullToRefreshBase<T> pullToRefreshBase,
			ListAdapter adapter) {
		initRefresher(10, true, true, pullToRefreshBase, adapter);
	}

	private void initRefresher(int pageSize, boolean pullEnable,
			boolean loadmoreEnable, PullToRefreshBase<T> pullToRefreshBase,
			ListAdapter adapter) {

		this.pageSize = pageSize;
		this.pullEnable = pullEnable;
		this.loadmoreEnable = loadmoreEnable;
		this.pullToRefreshBase = pullToRefreshBase;
		this.adapter = adapter;
		loadMoreTV = new LoadMoreTextView(pullToRefreshBase.getContext());

		// With no adapter nothing is wired, and the item count reads as 0.
		if (adapter != null) {
			if (pullToRefreshBase instanceof PullToRefreshAdapterViewBase) {
				setRefreshAdapterBaseListener(loadMoreTV);
				setLastItemVisibleListener(loadMoreTV);

				AbsListView absListView = (AbsListView) pullToRefreshBase
						.getRefreshableView();
				absListView.setAdapter(adapter); // 绑定adapter
				// Sets the footer text from the starting count, e.g. 0 items gives load more.
				loadMoreTV.prepareToLoad(); // 初始化footer
			}
		}
	}

	private void setRefreshAdapterBaseListener(final LoadMoreTextView textView) {
		if (pullToRefreshBase instanceof PullToRefreshListView) {
			/* 下拉刷新 监听回调 */
			pullToRefreshBase
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
						@Override
						public void onRefresh(PullToRefreshBase refreshView) {
							if (listener != null)
								listener.onRefresh();
							// Re-evaluates the footer text from the current item count after the
							// listener has been told to reload.
							textView.prepareToLoad();
						}
					});
		} else if (pullToRefreshBase instanceof PullToRefreshGridView) {

		}
	}

	private void setLastItemVisibleListener(final LoadMoreTextView textView) {
		if (loadmoreEnable) {
			/* 加载更多 监听回调 */
			if (pullToRefreshBase instanceof PullToRefreshListView) {
				PullToRefreshListView refreshListView = (PullToRefreshListView) pullToRefreshBase;
				ListView listview = refreshListView.getRefreshableView();
				// Only list views get the footer row, but the last-item listener below is set on
				// any adapter view.
				listview.addFooterView(textView);
			}

			((PullToRefreshAdapterViewBase<?>) pullToRefreshBase)
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							// Skipped while a pull-down refresh is running.
							if (!pullToRefreshBase.isRefreshing()) {
								textView.loadingStarted();
								// With pageSize 10, 20 items give current page 2 and loadMore(3);
								// 25 items give page 3 and loadMore(4).
								int pageIndex = getCurrentPageIndex();
								pageIndex += 1;
								if (listener != null)
									listener.loadMore(pageIndex);
							}
						}
					});
		}
	}

	/**
	 * 获取当前数据个数
	 */
	private int getCurrentItemCount() {
		return adapter != null ? adapter.getCount() : 0;
	}

	/**
	 * 当前页码
	 */
	private int getCurrentPageIndex() {
		int pageIndex = 1;
		int origSize = getCurrentItemCount();
		// Rounds up: at pageSize 10, 25 items give 3, 20 give 2 and 0 give 0.
		if (origSize % pageSize > 0) {
			pageIndex = origSize / pageSize + 1;
		} else if (origSize % pageSize == 0) {
			pageIndex = origSize / pageSize;
		}
		return pageIndex;
	}

	/**
	 * 开始重新加载
	 */
	public boolean startRefreshing() {
		boolean result = false;
		if (!pullEnable) // 重新设置 false:下拉刷新不可用
			pullToRefreshBase.setPullToRefreshEnabled(false);

		if (pullToRefreshBase instanceof PullToRefreshListView) {
			// Only a list view with data shows the refreshing state; setRefreshing() calls no
			// refresh listener, so the caller sends the load itself.
			if (adapter != null && !adapter.isEmpty()) {
				pullToRefreshBase.setRefreshing();
				result = true;
			}
		}
		// False for grid views, for a list with an empty adapter and when no adapter was given.
		return result;
	}

	/**
	 * 刷新结束
	 */
	public void finishRefreshing() {
		// Completes the refresh view when pull is enabled or a refresh is showing, then resets the
		// footer from the new item count.
		if (pullEnable || pullToRefreshBase.isRefreshing()) { // 允许下拉刷新
			pullToRefreshBase.onRefreshComplete();
		}
		loadMoreTV.prepareToLoad();
	}

	/**
	 * 加载更多结束
	 */
	public void finishLoadingMore() {
		loadMoreTV.loadingEnded();
	}

	public PullToRefreshBase<T> getPullToRefreshBase() {
		return pullToRefreshBase;
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 加载更多 view
	 */
	private class LoadMoreTextView extends TextView {

		/**
		 * Item count when the footer was last evaluated; loadingEnded compares against it to see
		 * whether a page load added anything.
		 */
		private int itemCountPointer;

		@SuppressWarnings("deprecation")
		public LoadMoreTextView(Context context) {
			super(context);
			this.setGravity(Gravity.CENTER);
			this.setText("加载更多");
			this.setTextSize(14);
			this.setTextColor(context.getResources().getColor(
					R.color.common_text));
			this.setPadding(0, 10, 0, 10);
			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		public void prepareToLoad() {
			itemCountPointer = getCurrentItemCount();
			// A count that is not a multiple of pageSize means the last page came back short, e.g.
			// 15 at pageSize 10 shows no more records, while 0 or 20 show load more.
			if (itemCountPointer % pageSize != 0) {
				setText("没有更多记录");
			} else {
				setText("加载更多");
			}
		}

		public void loadingStarted() {
			setText("加载中...");
		}

		/**
		 * 加载更多 回调成功 设置结束text
		 */
		public void loadingEnded() {
			int newItemCount = getCurrentItemCount();
			// No new items means no more records; otherwise the new count decides as in
			// prepareToLoad, e.g. going from 20 to 30 keeps load more, and from 20 to 27 shows no
			// more.
			if (newItemCount == itemCountPointer)
				setText("没有更多记录");
			else
				setText(newItemCount % pageSize != 0 ? "没有更多记录" : "加载更多");
			// Stores the new count as the baseline for the next load.
			itemCountPointer = getCurrentItemCount();
		}
	}

	/**
	 * 设置 下拉刷新 加载更多 回调
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		// Replaces any earlier listener; both callbacks check for null, so leaving it unset is
		// allowed.
		this.listener = listener;
	}

	/**
	 * 下拉刷新 回调接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();

		public void loadMore(int pageIndex);
	}
}
