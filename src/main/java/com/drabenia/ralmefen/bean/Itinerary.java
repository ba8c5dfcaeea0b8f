package com.drabenia.ralmefen.bean;

import com.drabenia.ralmefen.AppConfig;

import java.io.File;
import java.io.Serializable;

/**
 * Web端返回的产品数据
 *
 */
public class Itinerary implements Serializable {
    private Integer id;//产品编号
    private String name;//产品名称
    private String memberImg;//用户头像
    private String memberNickName;//用户昵称
    private Float price;//门市价
    private Float priceh;//同业价
    private String thumbImg;
    private String startCity;//出发地
    /**
     * Dates are kept as raw strings; no format is parsed or checked here.
     */
    private String startDays;//出发日期
    private String deadDate;//报名截止日期
    private String notice;//预订须知
    private String intro;//产品简介
    private String desc; //产品描述
    private String audio;//语音讲解

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }

    /**
     * memberImg "/u/7/face.png" is checked as IMAGEPATH + "face.png". Exceptions during the check
     * are printed, and the host URL is returned instead.
     */
    public String getMemberImgPath() {
        try {
            String thumbImgName = memberImg.substring(memberImg.lastIndexOf("/") + 1);
            String thumbImgPath = AppConfig.IMAGEPATH + thumbImgName;
            File file = new File(thumbImgPath);
            if (file.exists()) {
                return "file://" + thumbImgPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConfig.getHost() + memberImg;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getPriceh() {
        return priceh;
    }

    public void setPriceh(Float priceh) {
        this.priceh = priceh;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    /**
     * Uses the same IMAGEPATH directory as the avatar, so a thumbnail and an avatar with the same
     * file name map to one local file.
     */
    public String getThumbImgPath() {
        try {
            String thumbImgName = thumbImg.substring(thumbImg.lastIndexOf("/") + 1);
            String thumbImgPath = AppConfig.IMAGEPATH + thumbImgName;
            File file = new File(thumbImgPath);
            if (file.exists()) {
                return "file://" + thumbImgPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConfig.getHost() + thumbImg;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartDays() {
        return startDays;
    }

    public void setStartDays(String startDays) {
        this.startDays = startDays;
    }

    public String getDeadDate() {
        return deadDate;
    }

    public void setDeadDate(String deadDate) {
        this.deadDate = deadDate;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * Audio is looked up under AppConfig.VOICEPATH rather than IMAGEPATH: "/v/tour.mp3" is checked
     * as VOICEPATH + "tour.mp3", and the host URL is returned if that file is absent.
     */
    public String getAudioPath() {
        try {
            String audioName = audio.substring(audio.lastIndexOf("/") + 1);
            String audioPath = AppConfig.VOICEPATH + audioName;
            File file = new File(audioPath);
            if (file.exists()) {
                return "file://" + audioPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConfig.getHost() + audio;

    }

}
