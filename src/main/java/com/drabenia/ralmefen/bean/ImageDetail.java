package com.drabenia.ralmefen.bean;

import com.drabenia.ralmefen.AppConfig;

import java.io.File;
import java.io.Serializable;

/**
 * Web端返回的图片信息
 *
 */
public class ImageDetail implements Serializable {
    private String bigImg;		//原图路径
    private String midImg;		//中图路径
    private String smaImg;		//小图路径


    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getBigImgPath() {
        try {
            String thumbImgName = bigImg.substring(bigImg.lastIndexOf("/") + 1);
            String thumbImgPath = AppConfig.IMAGEPATH + thumbImgName;
            File file = new File(thumbImgPath);
            if (file.exists()) {
                return "file://" + thumbImgPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConfig.getHost() + bigImg;
    }

    public String getMidImg() {
        return midImg;
    }

    public void setMidImg(String midImg) {
        this.midImg = midImg;
    }

    /**
     * Same lookup applied to midImg. All three sizes share one directory, so sizes whose paths end
     * in the same file name resolve to the same local file.
     */
    public String getMidImgPath() {
        try {
            String thumbImgName = midImg.substring(midImg.lastIndexOf("/") + 1);
            String thumbImgPath = AppConfig.IMAGEPATH + thumbImgName;
            File file = new File(thumbImgPath);
            if (file.exists()) {
                return "file://" + thumbImgPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConfig.getHost() + midImg;
    }


    public String getSmaImg() {
        return smaImg;
    }

    public void setSmaImg(String smaImg) {
        this.smaImg = smaImg;
    }

    /**
     * Same lookup applied to smaImg.
     */
    public String getSmaImgPath() {
        try {
            String thumbImgName = smaImg.substring(smaImg.lastIndexOf("/") + 1);
            String thumbImgPath = AppConfig.IMAGEPATH + thumbImgName;
            File file = new File(thumbImgPath);
            if (file.exists()) {
                return "file://" + thumbImgPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConfig.getHost() + smaImg;
    }
}
