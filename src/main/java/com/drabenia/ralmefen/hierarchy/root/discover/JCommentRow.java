/*
 * Plain data holder for one comment row. It holds the text, score, author id, nickname and avatar,
 * target id and type, paging fields and two long timestamps. Each getter returns what its setter
 * stored, except memberImg, which its setter rewrites.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

public class JCommentRow {
	private String content;
	private long createDate;
	private int curPage;
	private int id;
	private int mainScore;
	private int memberId;
	private String memberImg;
	private String memberNickName;
	private int shownum;
	private int state;
	private int targetId;
	private int targetType;
	private long updateDate;
	private String valid;

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getValid() {
		return valid;
	}

	public void setMainScore(int mainScore) {
		this.mainScore = mainScore;
	}

	public int getMainScore() {
		return mainScore;
	}

	public void setShownum(int shownum) {
		this.shownum = shownum;
	}

	public int getShownum() {
		return shownum;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setMemberImg(String memberImg) {
		// Stores the fixed host followed by the given path, so getMemberImg returns an absolute
		// address. Pass only the relative path: a value that already has the host gets it twice,
		// and null becomes the text "null" after the host.
		this.memberImg = "http://tour.example/" + memberImg;
	}

	public String getMemberImg() {
		return memberImg;
	}

	public void setMemberNickName(String memberNickName) {
		this.memberNickName = memberNickName;
	}

	public String getMemberNickName() {
		return memberNickName;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public int getTargetType() {
		return targetType;
	}

}
