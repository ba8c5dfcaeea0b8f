/*
 * Wraps a PopupWindow built from the date-picker layout that slides up at the bottom of a given
 * parent view. toggleWindow shows or hides it. closeWindow hides it and reports whether it was
 * already closed. A tap on either button dismisses it, and the commit button calls the listener
 * first.
 */
package com.drabenia.ralmefen.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabenia.ralmefen.R;

public class BottomPopWindow implements View.OnClickListener {
	private PopupWindow popuWindow;
	private View contentView;
	private Activity activity;
	private OnChooseListener listener;
	private TextView cancelTV, commitTV;
	private View parent;

	public interface OnChooseListener {
		void onChoose(String birthday);
	}

	public BottomPopWindow(Activity activity, View parent,
			OnChooseListener listener) {
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.layout_datepicker, null);
		popuWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup and the back key dismiss
		// it. setOutsideTouchable depends on a background being present.
		popuWindow.setBackgroundDrawable(new BitmapDrawable());
		popuWindow.setOutsideTouchable(true);
		popuWindow.setFocusable(true);
		popuWindow.setAnimationStyle(R.style.PopBottomAnimation);
		this.parent = parent;
		this.listener = listener;
		this.activity = activity;
		initViews();
	}

	public void initViews() {
		cancelTV = (TextView) contentView.findViewById(R.id.cancel_tv);
		commitTV = (TextView) contentView.findViewById(R.id.commit_tv);
		cancelTV.setOnClickListener(this);
		commitTV.setOnClickListener(this);
	}

	/**
	 * 显示或隐藏popupwindow
	 */
	public void toggleWindow() {
		// Any exception from showing or dismissing is printed and swallowed instead of reaching
		// the caller.
		try {
			if (popuWindow.isShowing()) {
				if (activity != null) {
					popuWindow.dismiss();
					popuWindow.setFocusable(false);
				}
			} else {
				if (activity != null) {
					popuWindow.setFocusable(true);
					// Shown at the bottom edge, with no offset, in the window that holds parent.
					// parent must be attached for this to succeed.
					popuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					popuWindow.update();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPopWindowData() {

	}

	/**
	 * Returns true only when the window was not showing. A result of false means this call closed
	 * it.
	 */
	public boolean closeWindow() {
		boolean flag = false;
		if (popuWindow.isShowing()) {
			popuWindow.dismiss();
			popuWindow.setFocusable(false);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_tv:
			if (listener != null) {
				// The listener always receives an empty string here.
				listener.onChoose("");
			}
			break;
		default:
			break;
		}
		popuWindow.dismiss();
		popuWindow.setFocusable(false);
	}
}
