/*
 * Tracks the user's position against hand maps and their audio spots, and notifies an
 * OnEnterListener when one is entered. calculateHandMaps picks the nearest hand map once and then
 * keeps it while it reports entered or approaching, re-picking only otherwise. setAudioSpotList
 * must run after a nearest hand map exists; it sorts spots into three rings that
 * isCalculatingSpots later searches. Distances in kilometres come from calculateDistance, and
 * resetNearestIndex writes them onto each candidate as it searches.
 */
package com.drabenia.ralmefen.util.radar;

import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.bean.AudioSpot;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RadiusCalculator {

	public HandMap getNearestHandMap() {
		return nearestHandMap;
	}

	/**
	 * Stays null until the first calculateHandMaps call, which setAudioSpotList relies on.
	 */
	private HandMap nearestHandMap;
	private AudioSpot nearestAudioSpot;

	private OnEnterListener listener;

	public RadiusCalculator(OnEnterListener listener) {
		this.listener = listener;
	}

	public interface OnEnterListener {
		void onEntered(HandMap handMap);

		void onEnteredSpot(AudioSpot audioSpot);
    }

    /**
     * 计算两个位置之间的距离（单位：千米）
     */
    public static float calculateDistance(Double lat, Double lng, Double lat2, Double lng2) {
        LatLng ll1 = new LatLng(lat, lng);
        LatLng ll2 = new LatLng(lat2, lng2);
        // AMap returns metres; dividing by 1000 gives kilometres, so 1500 m becomes 1.5.
        return AMapUtils.calculateLineDistance(ll1, ll2) / 1000;
    }

    /**
     * 寻找最近点的过程写成了泛型，支持AudioSpot的所有子类
     */
    public int resetNearestIndex(List<? extends AudioSpot> positions, Double lat, Double lng) {
        // A null or empty list returns 0, so callers must check size before calling get.
        int nearestIndex = 0;
        if (CollectionUtils.isNonempty(positions)) {
            float minDistance = 0;
            for (int i = 0; i < positions.size(); i++) {
                float distance = calculateDistance(positions.get(i).getLatitude(),
                        positions.get(i).getLongitude(), lat, lng);
                // Every candidate gets its distance stored as a side effect, not just the winner.
                positions.get(i).setCurrentDistance(distance);

                // The first distance only seeds the minimum, since index 0 is already the default;
                // for distances 5, 3, 4 the result is index 1.
                if (minDistance == 0) {
                    minDistance = distance;
                }
                else if (distance < minDistance) {
                    minDistance = distance;
                    nearestIndex = i;
                }
            }
        }
        return nearestIndex;
    }

    /**
     * 计算各个电子地图与定位点的距离
     */
    public void calculateHandMaps(TextView testTV, List<HandMap> handMapList, Double lat, Double lng) {
        // handMapList must be nonempty here, because get(0) is read even when the list is empty.
        if (nearestHandMap == null) {
            int nearestIndex = resetNearestIndex(handMapList, lat, lng);
            nearestHandMap = handMapList.get(nearestIndex);
        }

        if (AppContext.getInstance().isDebugMode() && testTV != null) {
            testTV.append("NeareHM: " + nearestHandMap.toString() + "\n\n");
        }

        float distance = calculateDistance(nearestHandMap.getLatitude(),
                nearestHandMap.getLongitude(), lat, lng);

        //如果距离一直在变小，或者在半径内，那么nearestHandMap就不会变了
        if(nearestHandMap.hasEntered()) {
            nearestHandMap.setCurrentDistance(distance);
            if(isCalculatingSpots(testTV, nearestHandMap, lat, lng) == false) {
                //没有需要计算的AudioSpot，直接通知已进入HandMap
                listener.onEntered(nearestHandMap);
            }
        }
        else if(nearestHandMap.isApproaching()) {
            //已接近，更新当前距离
            nearestHandMap.setCurrentDistance(distance);
        }
        else {
            //当前热点不是最近的，需要重新寻找最近热点的地图
            audioSpotsList.clear();
            nearestAudioSpot = null;

            int nearestIndex = resetNearestIndex(handMapList, lat, lng);
            nearestHandMap = handMapList.get(nearestIndex);
        }
    }

    private int distanceLevel; //动态计算nearestAudioSpot时，需要知道处于哪个等级

    /**
     * 如果需要动态计算热点，那么在调用isCalculatingSpots之前，
     * 需要使nearestAudioSpot为空，audioSpotList不为空，
     * 才会重新计算与nearestAudioSpot最近的其它AudioSpot
     */
    private List<List<AudioSpot>> audioSpotsList = new ArrayList<>();

    /**
     * 通过对所有的AudioSpot分组，在需要重新计算HandMap时的效率更高
     */
    public void setAudioSpotList(List<AudioSpot> audioSpots) {
        // Ring radii come from the nearest hand map, so grouping is impossible before one is
        // chosen.
        if (nearestHandMap == null) {
            UIHelper.printDebugLog("未完成nearestHandMap的监听");
            return;
        }

        //分为内圈，中圈，外圈三组，以加速寻找过程
        int circleCount = 3;
        double radius = nearestHandMap.getRadius();

        distanceLevel = 0; //默认使用内圈
        for (int i = 0; i < circleCount; i++) {
            // Thresholds grow as one, two and three thirds of the radius, so the rings overlap:
            // with radius 3 a spot at 1.5 km lands in rings 1 and 2.
            double radiusLevel = (1 + i) * radius / circleCount;
            List<AudioSpot> innerAudioSpot = new ArrayList<>();

            for (AudioSpot spot : audioSpots) {
                float spotDistanceToHandMap = calculateDistance(nearestHandMap.getLatitude(),
                        nearestHandMap.getLongitude(), spot.getLatitude(), spot.getLongitude());

                if (spotDistanceToHandMap < radiusLevel) {
                    innerAudioSpot.add(spot);
                }
            }

            // Rings are appended, not replaced; the list is only cleared when calculateHandMaps
            // gives up on the current hand map.
            audioSpotsList.add(innerAudioSpot);

            if (nearestHandMap.getCurrentDistance() < radiusLevel) {
                // The loop keeps overwriting, so the level ends at the highest ring whose
                // threshold exceeds the current distance.
                distanceLevel = i; //记录当前所处的等级
            }
        }
    }

    /**
     * 当HandMap在其循环范围内，需要同时对HandMap附近的AudioSpot进行循环计算
     */
    public boolean isCalculatingSpots(TextView testTV, HandMap handMap, Double lat, Double lng) {

        // Returns false only when no rings exist; every other path returns true, which stops
        // calculateHandMaps from reporting the hand map entered.
        if (CollectionUtils.isNonempty(audioSpotsList)) {
            if (nearestAudioSpot == null) {
                List<AudioSpot> audioSpotList = audioSpotsList.get(distanceLevel);

                if (CollectionUtils.isNonempty(audioSpotList)) {
                    int nearestIndex = resetNearestIndex(audioSpotList, lat, lng);
                    nearestAudioSpot = audioSpotList.get(nearestIndex);
                }
                else {
                    // 当前等级内没有AudioSpot点
                    return true;
                }
            }

            if (AppContext.getInstance().isDebugMode() && testTV != null) {
                testTV.append("NeareAS: " + nearestAudioSpot.toString()
                        + " level: " + distanceLevel + "\n\n");
            }

            float distance = calculateDistance(nearestAudioSpot.getLatitude(),
                    nearestAudioSpot.getLongitude(), lat, lng);

            if(nearestAudioSpot.hasEntered()) {
                //已经进去，直接显示了
                nearestAudioSpot.setCurrentDistance(distance);
                listener.onEnteredSpot(nearestAudioSpot);
            }
            else if(nearestAudioSpot.isApproaching()){
                //已经接近了，继续计算距离
                nearestAudioSpot.setCurrentDistance(distance);
            }
            else {
                //当前热点不是最近的，需要重新寻找最近热点的地图

                //当距离处于中层或外层时，audioSpotList可能改变
                for (int i = 0; i < 3; i++) {
                    // Here the first, smallest matching ring wins; if the hand map distance
                    // exceeds every threshold, the previous level is kept.
                    double radiusLevel = (1 + i) * handMap.getRadius() / 3;
                    if(handMap.getCurrentDistance() < radiusLevel) {
                        distanceLevel = i;
                        break;
                    }
                }

                List<AudioSpot> audioSpotList = audioSpotsList.get(distanceLevel);

                if (CollectionUtils.isNonempty(audioSpotList)) {
                    int nearestIndex = resetNearestIndex(audioSpotList, lat, lng);
                    nearestAudioSpot = audioSpotList.get(nearestIndex);
                }
                else {
                    return true;
                }
            }

            return true;
        }

        return false;
    }

}
