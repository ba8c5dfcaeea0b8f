/*
 * Base activity that registers itself with ActivityManner, runs a fixed setup sequence in
 * onCreate, and offers helpers that replace, show or hide fragments in a container. Subclasses
 * supply the layout id and the UInitializationer steps, which run in this order: action bar,
 * content view, views, listeners, data. The BaseFragment helpers use the framework
 * FragmentManager, while findFragment and the class-based redirectToShow use the support manager.
 * A FragmentRefresher can be set so that other code triggers a refresh with a Bundle.
 */
package com.drabenia.ralmefen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drabenia.ralmefen.ActivityManner;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.util.CollectionUtils;

import java.util.List;
import java.util.Stack;

public abstract class AbstractFragmentActivity extends FragmentActivity implements UInitializationer {
    /**
     * Set to this before anything else in onCreate, so subclass setup steps can use it.
     */
    public Activity activity;
    /**
     * The Fragment that is shown in the Main Activity
     */
    private Fragment[] fragments;
    public AppContext app = AppContext.getInstance();
    /**
     * Created on first use. It holds every BaseFragment added by redirectToShow, in the order
     * first added; nothing in this class removes entries.
     */
    private Stack<BaseFragment> fragmentStack;
    private FragmentRefresher refresher;

    public interface FragmentRefresher {
        void onRefresh(Bundle bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.activity = this;
        super.onCreate(savedInstanceState);

        // Registered here and removed again in onDestroy through finishActivity.
        ActivityManner.getManagement().addActivity(this);
        /**
         * 初始化标题栏
         */
        initActionBar();

        // A layout id of 0 skips setContentView, so this class inflates no layout.
        int id = getContextViewID();
        if (0 != id) {
            setContentView(id);
        }
        /**
         * 初始化视图，监听，并获得相关参数
         */
        initViews(savedInstanceState);
        // Listeners and data are set up only after initViews, so they can use the views it found.
        initListeners();
        initData(savedInstanceState);
        /**
         * 初始化主页面的Fragment
         */
        initFragments(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManner.getManagement().finishActivity(this);
    }

    private void initFragments(Bundle savedInstanceState) {

    }

    protected Fragment[] getFragments() {
        return fragments;
    }

    protected abstract int getContextViewID();

    /**
     * Passes no Bundle, so the fragment keeps whatever arguments it already has.
     */
    protected void redirectTo(BaseFragment fragment, int resId) {
        redirectTo(fragment, null, resId);
    }

    /**
     * Replaces whatever is in the resId container. commitAllowingStateLoss also runs after state
     * is saved, but the change may be lost on restore. BaseFragment is a framework Fragment, so the
     * BaseFragment methods go through the framework FragmentManager.
     */
    protected void redirectTo(BaseFragment fragment, Bundle bundle, int resId) {
        android.app.FragmentManager fragmentManager = this.getFragmentManager();
        android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        transaction.replace(resId, fragment).setTransitionStyle(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE).setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
    }

    /**
     * Searches only the support manager, so fragments added by the BaseFragment helpers, which use
     * the framework manager, are not found.
     */
    protected Fragment findFragment(String tag) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();// 创建fragment的管理
        Fragment fg = fragmentManager.findFragmentByTag(tag);
        return fg;
    }

    /**
     * On first use the fragment is added, tagged with its simple class name. Then every stacked
     * fragment of the same class is shown and the rest are hidden: with a stack of [A, B], a call
     * with B shows B and hides A. Matching is by class, so two stacked instances of one class are
     * both shown.
     */
    protected void redirectToShow(BaseFragment fragment, int resId) {
        if (fragmentStack == null) {
            fragmentStack = new Stack<BaseFragment>();
        }
        android.app.FragmentManager fragmentManager = this.getFragmentManager();// 创建fragment的管理
        android.app.FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // isAdded keeps the same instance from being pushed onto the stack twice.
        if (!fragment.isAdded()) {
            fragmentStack.add(fragment);
            fragmentTransaction.add(resId, fragment, fragment.getClass()
                    .getSimpleName());
        }

        for (BaseFragment fg : fragmentStack) {
            if (fg.getClass().equals(fragment.getClass())) {
                fragmentTransaction.show(fg);
            } else {
                fragmentTransaction.hide(fg);
            }
        }

        fragmentTransaction.setTransitionStyle(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE).setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        fragmentManager.getFragments();
    }

    /**
     * Hides every fragment the support manager holds, then shows the one tagged with the class's
     * full name. If none exists, it creates one and adds it to resId, so one instance per class
     * name is reused.
     */
    protected void redirectToShow(Class<? extends Fragment> clas, int resId) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();// 创建fragment的管理
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (CollectionUtils.isNonempty(fragments)) {
            for (Fragment fg : fragments) {
                fragmentTransaction.hide(fg);
            }
        }

        String name = clas.getName();
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            // instantiate needs the class to have a public no-argument constructor.
            fragment = Fragment.instantiate(this, clas.getName());
            fragmentTransaction.add(resId, fragment, name);
        }
        fragmentTransaction.show(fragment);

        // A plain commit throws if it runs after the activity has saved its state, unlike the
        // commitAllowingStateLoss used by the BaseFragment helpers.
        fragmentTransaction.setTransitionStyle(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE).setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Like the two-argument form, but it also sets args on the fragment, whether new or reused,
     * before showing it.
     */
    protected void redirectToShow(Class<? extends Fragment> clas, int resId, Bundle args) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();// 创建fragment的管理
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (CollectionUtils.isNonempty(fragments)) {
            for (Fragment fg : fragments) {
                fragmentTransaction.hide(fg);
            }
        }

        String name = clas.getName();
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, clas.getName());
            fragmentTransaction.add(resId, fragment, name);
        }
        fragment.setArguments(args);
        fragmentTransaction.show(fragment);

        fragmentTransaction.setTransitionStyle(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE).setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        fragmentManager.executePendingTransactions();
    }

    public void setRefresher(FragmentRefresher refresher) {
        this.refresher = refresher;
    }

    /**
     * Does nothing until a refresher is set; only the latest setRefresher call takes effect.
     */
    public void doRefresh(Bundle bundle) {
        if (refresher != null)
            refresher.onRefresh(bundle);
    }
}
