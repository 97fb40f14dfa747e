package com.branetia.bean;

/**
 * One comment, as GetComment.php sends it. createTime is in seconds.
 */
public class CommentBean {
	private String userName;

	private String content;

	private long createTime;

	private String imageURL;

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getImageURL() {
		return imageURL;
	}

}
