/*
 * Declares the server endpoints as a Retrofit interface. Every method is a POST on a path that is
 * resolved against the base URL given in Net, and it returns a raw Call<ResponseBody>. No
 * converter is involved, so callers get the body back as a string through Net.OnResponse.
 * Parameters travel in three ways: @Query puts them in the URL query string even on a POST, @Field
 * with @FormUrlEncoded sends a form body, and @Body sends a RequestBody the caller has already
 * built.
 */
package com.drabenia.ralmefen.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CoreService {
    //数据同步
    @POST("data!sync.action")
    Call<ResponseBody> countryData(
            @Query("syncDate") String syncDate,
            @Query("appId") int appId
    );

    //创建群组
    @POST("chat!CreateGroup.action")
    Call<ResponseBody> createGroup(
            @Body RequestBody body
    );

    //更新群组
    @POST("chat!UpdateChatGroup.action")
    Call<ResponseBody> upadteGroup(
            @Body RequestBody body
    );

    //加入群组
    @FormUrlEncoded
    @POST("chat!JoinedGroups.action")
    Call<ResponseBody> joinGroup(
            @Field("userId") int userId,
            @Field("ease_groupCode") String ease_groupCode
    );

    //退出群组
    @FormUrlEncoded
    @POST("chat!QuitChatGroup.action")
    Call<ResponseBody> quitGroup(
            @Field("ease_groupCode") String ease_groupCode,
            @Field("ease_user") String ease_user,
            @Field("isOwner") boolean isOwner
    );

    //分层结构
    @POST("chat!GetHotSpotByArea.action")
    Call<ResponseBody> scenicHierarchy();

    //获取热点的离线包相关信息
    @FormUrlEncoded
    @POST("hotspot!FindOffLineByIds.action")
    Call<ResponseBody> scenicOfflineInfo(
            @Field("hids") String hids
    );

    //获取用户感兴趣的热点,我的偏好
    @FormUrlEncoded
    @POST("chat!GetAllFav.action")
    Call<ResponseBody> hotScenic(
            @Field("userId") int userId
    );

    //推荐旅游景点
    @FormUrlEncoded
    @POST("chat!GetScenicByGroupid.action")
    Call<ResponseBody> recommendScenic(
            @Field("userId") int userId,
            @Field("ease_groupCode") String easeGroupCode
    );

    //推荐广告标签
    @FormUrlEncoded
    @POST("channel!list.action")
    Call<ResponseBody> recommendBanner(
            @Field("pid") int pid
    );

    //获取附近的景点
    @FormUrlEncoded
    @POST("chat!GetNearbyByParam.action")
    Call<ResponseBody> nearbyScenic(
            @Field("userId") String userId,
            @Field("lat") double lat,
            @Field("lng") double lng);

    //获取地区景点
    @FormUrlEncoded
    @POST("chat!GetHotSpot.action")
    Call<ResponseBody> regionScenic(
            @Field("userId") int userId
    );

    //好友与群组
    @FormUrlEncoded
    @POST("chat!GetFriendAndGroup.action")
    Call<ResponseBody> maiquanAttention(
            @Field("userId") int userId
    );

    //获取群组信息
    @FormUrlEncoded
    @POST("chat!GetChatGroupByCode.action")
    Call<ResponseBody> groupDetail(
            @Field("ease_groupCode") String ease_groupCode
    );

    //用户年代风格
    @POST("member!UserDecade.action")
    Call<ResponseBody> getUserDecade();

    //用户的标签
    @POST("member!UserTags.action")
    Call<ResponseBody> getUserTags();

    //编辑用户信息
    @POST("member!editInfo.action")
    Call<ResponseBody> editUserInfo(
            @Query("memberId") int memberId,
            @Query("nickName") String nickName,
            @Query("sex") int sex,
            @Query("birthday") String birthday,
            @Query("areaId") int areaId,
            @Query("sign") String sign
    );

    /**
     * Hits the same path as editUserInfo but sends everything in a RequestBody. The caller picks
     * the fields and the content type, instead of the fixed query parameters above.
     */
    @POST("member!editInfo.action")
    Call<ResponseBody> modifyUserInfo(
            @Body RequestBody body
    );

    //登录接口
    @POST("member!login.action")
    Call<ResponseBody> ordinaryLogin(
            @Query("mobile") String mobile,
            @Query("password") String password);

    //第三方登录接口
    @FormUrlEncoded
    @POST("member!SaveThirdInfo.action")
    Call<ResponseBody> thirdLogin(
            @Field(("t_userid")) String t_userId,
            @Field("t_nickname") String nickName,
            @Field("t_icon") String icon,
            @Field("t_gender") String gender,
            @Field("t_type") String type
    );

    //发送验证码
    @POST("member!sendAuthCode.action")
    Call<ResponseBody> obtainVerifyCode(
            @Query("mobile") String mobile,
            @Query("c_state") int state
    );

    //检测验证码
    @POST("member!checkInfo.action")
    Call<ResponseBody> checkVerifyCode(
            @Query("mobile") String mobile,
            @Query("authCode") String authCode
    );

    //注册接口
    @POST("member!registerNew.action")
    Call<ResponseBody> register(
            @Body RequestBody body
    );

    //重置密码
    @POST("member!resetPasswd.action")
    Call<ResponseBody> resetPassword(
            @Query("authCode") String authCode,
            @Query("password1") String password1,
            @Query("password2") String password2,
            @Query("mobile") String mobile
    );

    //城市区发现
    @FormUrlEncoded
    @POST("index!getFindPageData.action")
    Call<ResponseBody> discoverData(
            @Field("cityName") String cityName
    );

    //城市区搜索
    @FormUrlEncoded
    @POST("index!searchFindDataByParam.action")
    Call<ResponseBody> discoverSearch(
            @Field("cityName") String cityName,
            @Field("keyWords") String keyWords
    );

    //所有热点
    @FormUrlEncoded
    @POST("index!FindHotspotPage.action")
    Call<ResponseBody> discoverAllSpot(
            @Field("objectId") int objectId,
            @Field("pager") Integer pager
    );

    //评论列表
    @FormUrlEncoded
    @POST("index!FindCommentPage.action")
    Call<ResponseBody> discoverAllComment(
            @Field("objectId") int objectId,
            @Field("type") int type,
            @Field("pager") Integer pager
    );

    //发现详情
    @FormUrlEncoded
    @POST("index!SearchFindDataInfo.action")
    Call<ResponseBody> discoverDetailInfo(
            @Field("objectId") int objectId,
            @Field("type") int type,
            @Field("memberId") Integer memberId
    );


    //获取云端收藏列表
    @FormUrlEncoded
    @POST("fav!list.action")
    Call<ResponseBody> favorList(
            @Field("targetType") int targetType,
            @Field("memberId") int memberId
    );

    //发表评论
    @FormUrlEncoded
    @POST("comment!save.action")
    Call<ResponseBody> sendComment(
            @Field("targetId") int targetId,
            @Field("targetType") int targetType,
            @Field("memberId") int memberId,
            @Field("score") int score,
            @Field("content") String content
    );


    //    收藏某物
    @FormUrlEncoded
    @POST("fav!savenew.action")
    Call<ResponseBody> saveXXX(
            @Field("memberId") Integer memberId,
            @Field("targetId") int targetId,
            @Field("type") int type,
            @Field("targetType") int targetType
    );

    //    取消收藏某物
    @FormUrlEncoded
    @POST("fav!cancelnew.action")
    Call<ResponseBody> cancelXXX(
            @Field("memberId") int memberId,
            @Field("targetId") int targetId,
            @Field("type") int type,
            @Field("targetType") int targetType
    );

    //批量收藏某物
    @FormUrlEncoded
    @POST("fav!bachSaveOrCancel.action")
    Call<ResponseBody> batchAttention(
            @Field("favs") String s
    );

    //    上传日志
    @FormUrlEncoded
    @POST("runlogs!InsertLog.action")
    Call<ResponseBody> creashLog(
            @Field("comments") String creashInfo,
            @Field("type") int log);


    //    提交反馈
    @FormUrlEncoded
    @POST("member!commitFeedBack.action")
    Call<ResponseBody> commitFeedback(
            @Field("moblie_or_box") String moblie_or_box,
            @Field("fb_content") String fb_conten,
            @Field("scode") String scode, @Field("codeNames") String codeNames);



    //地图景点聚合查询
    @FormUrlEncoded
    @POST("map_view!FindSecentAggregations.action")
    Call<ResponseBody> getMapAggregationData(
            @Field("zoom") int zoom,
            @Field("area_code") String area_code);

    //地图景点区域查询
    @FormUrlEncoded
    @POST("map_view!FindSecentScopeByAreaId.action")
    Call<ResponseBody> getMapCityData(
            @Field("area_code") String area_code,
            @Field("tempDate") String tempDate,
            @Field("appId") int appId);


    //    单个景点查询
    @FormUrlEncoded
    @POST("map_view!GetSingleSecent.action")
    Call<ResponseBody> getMapScenicData(
            @Field("hid") int hid,
            @Field("tempDate") String tempDate,
            @Field("appId") int appId);

    //关注景区 (targetType 4 and type 1 as the chat circle passes them)
    @FormUrlEncoded
    @POST("chat!AttentionScenic.action")
    Call<ResponseBody> attentionScenic(
            @Field("userId") int userId,
            @Field("targetId") int targetId,
            @Field("targetType") int targetType,
            @Field("type") int type);

    //取消关注景区
    @FormUrlEncoded
    @POST("chat!DisregardScenic.action")
    Call<ResponseBody> disregardScenic(
            @Field("userId") int userId,
            @Field("targetId") int targetId,
            @Field("targetType") int targetType,
            @Field("type") int type);
}
