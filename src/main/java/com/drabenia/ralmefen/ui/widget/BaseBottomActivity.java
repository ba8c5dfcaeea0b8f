/*
 * A base activity whose subclasses provide a content view by overriding getCostumLayout. When it
 * returns null, as here, no content view is set.
 */
package com.drabenia.ralmefen.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class BaseBottomActivity extends Activity{
	protected BaseBottomDialog.OnConfirmListener onConfirmListener;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getCostumLayout() != null) {
			setContentView(getCostumLayout());
		}
    }
	
	public View getCostumLayout(){
		return null;
	}

}
