/*
 * A dialog base that opens full-width at the bottom of the screen with the bottom dialog style and
 * show animation. Its content comes from an overridable getCostumLayout.
 */
package com.drabenia.ralmefen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drabenia.ralmefen.R;

public class BaseBottomDialog extends Dialog {

	protected OnConfirmListener onConfirmListener;

	public interface OnConfirmListener {

	}

	public BaseBottomDialog(Context context) {
		super(context, R.style.BottomDialog);
		// getCostumLayout runs inside this constructor. A subclass override therefore executes
		// before that subclass's own fields are initialized.
		if (getCostumLayout() != null) {
			setContentView(getCostumLayout());
		}
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottomShow);
	}

	public View getCostumLayout() {
		return null;
	}

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

}
