/*
 * Hosts the login, verification-code and registration screens in one container, swapping among
 * three fragment instances created once in onCreate. currentFragment tracks the one on screen, and
 * keyboard callbacks and photo results are forwarded to it. Fragments change screens by calling
 * switchFragment with a fragment class name, optionally passing a bundle that becomes the new
 * screen's arguments.
 */
package com.drabenia.ralmefen.root.gate;

import android.content.Intent;
import android.os.Bundle;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.AbstractActivity;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.util.ImageUtils;

public class GateActivity extends BaseActivity implements AbstractActivity.OnKeyboardListener {

    /**
     * Each screen is built once, so a screen shown again keeps its field values, such as a chosen
     * avatar.
     */
    LoginFragment loginFragment;
    ObtainRevifyFragment obtainRevifyFragment;
    RegistFragment registFragment;


    BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate);
        setOnKeyboardListener(this);
        loginFragment = new LoginFragment();
        obtainRevifyFragment = new ObtainRevifyFragment();
        registFragment = new RegistFragment();

        // Login is added first and becomes currentFragment, so keyboard events before any switch
        // go to it.
        getFragmentManager().beginTransaction().add(R.id.fragment_container, loginFragment).commit();
        currentFragment = loginFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://拍照
                    ImageUtils.cropPhoto(this, ImageUtils.photoUri);
                    break;
                // The crop's extras are stored under "bitmap" in the current fragment's arguments;
                // RegistFragment reads the "data" entry from that bundle in its onResume.
                case 3://返回bitmap
                    currentFragment.getArguments().putBundle("bitmap", data.getExtras());
                    break;
                case 4://相册
                    ImageUtils.cropPhoto(this, data.getData());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        currentFragment.onKeyboardShow(keyboardHeight);
    }

    @Override
    public void onKeyboardHidden() {
        currentFragment.onKeyboardHidden();
    }

    public void switchFragment(String fragment, Bundle bundle) {
        // Names are matched against the classes' full names; forward moves slide in from the
        // right, and the return to login slides the other way. An unknown name replaces nothing
        // and leaves currentFragment unchanged.
        if (fragment.equals(ObtainRevifyFragment.class.getName())) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fragment_right_in, R.animator.fragment_left_out).replace(R.id.fragment_container, obtainRevifyFragment).commit();
            currentFragment = obtainRevifyFragment;
        } else if (fragment.equals(LoginFragment.class.getName())) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fragment_left_in, R.animator.fragment_right_out).replace(R.id.fragment_container, loginFragment).commit();
            currentFragment = loginFragment;
        } else if (fragment.equals(RegistFragment.class.getName())) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fragment_right_in, R.animator.fragment_left_out).replace(R.id.fragment_container, registFragment).commit();
            currentFragment = registFragment;
        }
        // The bundle goes to whichever fragment is now current; ObtainRevifyFragment passes
        // {"mobile": ...} this way for RegistFragment. A null bundle leaves any earlier arguments
        // in place.
        if (bundle != null) {
            currentFragment.setArguments(bundle);
        }
    }
}
