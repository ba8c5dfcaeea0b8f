package com.drabenia.ralmefen.hierarchy.root.discover;

/**
 * One photo of dataInfo.imgList. midImg is a full address, handed to the photo viewer as it is.
 */
public class JImg {
	private String midImg;

	public void setMidImg(String midImg) {
		this.midImg = midImg;
	}

	public String getMidImg() {
		return midImg;
	}
}
