/*
 * Adapts one AMap location client to the map's LocationSource interface and fans each location fix
 * out to every registered listener. The constructor builds a continuous, high-accuracy client.
 * activate adds a listener and starts the client if it is not running, while deactivate stops it
 * only once no listeners remain. A fix with error code 0 is also handed to PushUtil, and other
 * fixes are logged. destroy releases the client and belongs after the last deactivate.
 */
package com.drabenia.ralmefen.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.drabenia.ralmefen.push.PushUtil;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位图层管理类
 */
public class MyLocationSource implements LocationSource {


    /**
     * 定位的响应的通知类
     */
    private List<OnLocationChangedListener> mLocationChangedListenerList = new ArrayList<>();

    private AMapLocationClientOption mLocationOption = null;
    /**
     * 定位客户端
     */
    private AMapLocationClient mLocationClient;
    
    private Context context;

    public MyLocationSource(Context context)
    {
        this.context = context;
        initLocationClient();
    }

    // 创建定位客户端并注册定位回调
    private void initLocationClient() {
        mLocationOption = new AMapLocationClientOption();
        //设置持续定位
        mLocationOption.setOnceLocation(false);
        //设置使用高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //实例化定位设备，传入上下文对象
        mLocationClient = new AMapLocationClient(context);
        //注册高德地图的定位回调函数
        mLocationClient.setLocationListener(new mapLocationListener());
        //设置定位参数，使用上面定制的定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Activates this provider. This provider will notify the supplied listener
     * periodically, until you call deactivate().
     * <p>
     * This method is automatically invoked by enabling my-location layer.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Duplicates are not filtered: adding the same listener twice makes it receive each fix
        // twice, and it then needs two removals.
        mLocationChangedListenerList.add(listener);
        if (!mLocationClient.isStarted()) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // The no-argument form removes no listener; it stops the client only when the list is
        // already empty.
        if (mLocationChangedListenerList.size() == 0) {
            mLocationClient.stopLocation();
        }
    }

    public void deactivate(OnLocationChangedListener listener)
    {
        // Removing first and then checking means the last listener to leave stops the updates.
        mLocationChangedListenerList.remove(listener);
        deactivate();
    }

    public void destroy()
    {
        mLocationClient.onDestroy();
    }

    /**
     * 定位成功后回调函数
     */
    class mapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Fixes that arrive with no listeners registered are dropped entirely, including the
            // push update.
            if (mLocationChangedListenerList.size() > 0) {
                for (OnLocationChangedListener listener : mLocationChangedListenerList) {
                    // Listeners get every fix, even a null one or one with an error code, before
                    // the checks below run.
                    listener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                }
                if (aMapLocation == null) {
                    UIHelper.printDebugLog("onInitFail: 0 " +
                            "message: amapLocation is null");
                } else if (aMapLocation.getErrorCode() != 0) {
                    UIHelper.printDebugLog("onInitFail: " + aMapLocation.getErrorCode() + " " +
                            "message: " + aMapLocation.getErrorInfo());
                } else {
                    PushUtil.setLocationPushs(aMapLocation);
                }
            }
        }
    }
}
