/*
 * A Toolbar that inflates a search bar into itself: a back icon, a text field, a search icon and a
 * clear icon. A TextWatcher forwards each edit to the OnTextChangedListener and shows the clear
 * icon only while the field has text. One onClick handler dispatches on view id: back calls
 * OnBackListener, search hands the current text to OnSearchClickListener, and clear empties the
 * field. Each listener is optional, and a missing one is skipped without error.
 */
package com.drabenia.ralmefen.hierarchy.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabenia.ralmefen.R;

public class MySearchView extends Toolbar implements View.OnClickListener{

    ImageView back;
    ImageView searchIcon;
    RelativeLayout inputLayout;
    EditText editText;
    ImageView cleanIcon;

    OnBackListener onBackListener;
    OnTextChangedListener onTextChangedListener;
    OnSearchClickListener onSearchClickListener;

    /**
     * Field initializers run before the constructor body, so this watcher is already set when it
     * is registered there. It touches cleanIcon, which is assigned just before registration, and
     * it runs only once text changes.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (onTextChangedListener != null) {
                onTextChangedListener.onTextChanged(s);
            }
            if (s.length() > 0) {
                cleanIcon.setVisibility(View.VISIBLE);
            } else {
                cleanIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public interface OnSearchClickListener {
        void onSearchClick(String s);
    }

    public interface OnBackListener {
        void onBack();
    }

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s);
    }

    public MySearchView(Context context) {
        this(context, null);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflates with this toolbar as the parent, so the findViewById calls below search the
        // inflated views. Each id must exist in the layout with the type it is cast to.
        LayoutInflater.from(context).inflate(R.layout.layout_search, this);
        back = (ImageView) this.findViewById(R.id.back);
        inputLayout = (RelativeLayout) this.findViewById(R.id.input_layout);
        editText = (EditText) this.findViewById(R.id.edittext);
        searchIcon = (ImageView) this.findViewById(R.id.search_icon);
        cleanIcon = (ImageView) this.findViewById(R.id.clean_icon);

        editText.addTextChangedListener(watcher);
        editText.clearFocus();

        back.setOnClickListener(this);
        // The text field is registered too, but onClick has no case for its id, so a tap on it
        // only gets the field's own handling.
        editText.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        cleanIcon.setOnClickListener(this);
    }

    public void setHint(String hint){
        editText.setHint(hint);
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (onBackListener != null) {
                    onBackListener.onBack();
                }
                break;
            case R.id.search_icon:
                if (onSearchClickListener != null) {
                    // Passes the current text as a String, which may be empty.
                    onSearchClickListener.onSearchClick(editText.getText().toString());
                }
                break;
            case R.id.clean_icon:
                // Clearing goes through the watcher: length 0 hides the clear icon, and the text
                // listener receives the empty text.
                editText.setText("");
                break;
        }
    }
}
