/*
 * Hosts the sign-in flow in one container. onCreate builds the login, password-reset, verify-code
 * and register fragments once and shows login, and switchFragment later swaps those same instances
 * in by a class-name tag. currentFragment follows each swap, so keyboard show and hide events
 * reach whichever fragment is on screen. The fragments drive navigation themselves by casting
 * their activity to GateActivity and calling switchFragment, and the register step gets the
 * verified phone number through the bundle argument.
 */
package com.drabenia.ralmefen.hierarchy.gate;

import android.os.Bundle;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.BaseFragment;

/**
 * 以下几个Fragment被包含在本Activity中
 * {@link LoginFragment 登陆}
 * {@link ObtainRevifyFragment 获取验证码}
 * {@link RegistFragment 注册获取个人信息}
 */
public class GateActivity extends BaseActivity implements BaseActivity.OnKeyboardListener {
    /**
     * Request code that RegistFragment passes to startActivityForResult when it opens the photo
     * picker for the avatar.
     */
    public static final int REGIST_HEADER = 0;
    LoginFragment loginFragment;
    ResetPasswordFragment resetPasswordFragment;
    RegistFragment registFragment;
    ObtainRevifyFragment obtainRevifyFragment;

    /**
     * Receives the keyboard callbacks; it starts as loginFragment and each matching branch of
     * switchFragment reassigns it.
     */
    BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate);
        setOnKeyboardListener(this);

        loginFragment = new LoginFragment();
        resetPasswordFragment = new ResetPasswordFragment();
        obtainRevifyFragment = new ObtainRevifyFragment();
        registFragment = new RegistFragment();
        // Only the first fragment is added here; later steps use replace, so the container holds
        // one fragment at a time.
        getFragmentManager().beginTransaction()
                .add(
                        R.id.fragment_container,
                        loginFragment
                ).commit();

        currentFragment = loginFragment;
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        currentFragment.onKeyboardShow(keyboardHeight);
    }

    @Override
    public void onKeyboardHidden() {
        currentFragment.onKeyboardHidden();
    }

    /**
     * 此控制方法使用必须使用tag
     *
     * @param tag    目标Fragment的类名，如 RegistFragment.class.getName()
     * @param bundle 可空
     */
    public void switchFragment(String tag, Bundle bundle) {
        // Forward steps (verify code, register) slide in from the right, while login and reset
        // slide in from the left.
        if (tag.equals(ObtainRevifyFragment.class.getName())) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.animator.fragment_right_in,
                            R.animator.fragment_left_out
                    )
                    .replace(
                            R.id.fragment_container,
                            obtainRevifyFragment
                    )
                    .commit();
            currentFragment = obtainRevifyFragment;
        } else if (tag.equals(ResetPasswordFragment.class.getName())) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.animator.fragment_left_in,
                            R.animator.fragment_right_out
                    )
                    .replace(
                            R.id.fragment_container,
                            resetPasswordFragment
                    )
                    .commit();

            currentFragment = resetPasswordFragment;
        } else if (tag.equals(LoginFragment.class.getName())) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.animator.fragment_left_in,
                            R.animator.fragment_right_out
                    )
                    .replace(
                            R.id.fragment_container,
                            loginFragment
                    ).commit();

            currentFragment = loginFragment;
        } else if (tag.equals(RegistFragment.class.getName())) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.animator.fragment_right_in,
                            R.animator.fragment_left_out
                    )
                    .replace(
                            R.id.fragment_container,
                            registFragment
                    ).commit();

            currentFragment = registFragment;
        }
        // The arguments are set after commit because the transaction runs later on the main
        // thread, so the fragment already has them when it resumes. A tag that matches no branch
        // leaves currentFragment unchanged, and the bundle then goes to that fragment.
        if (bundle != null)
            currentFragment.setArguments(bundle);
    }
}
