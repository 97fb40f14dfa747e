/*
 * Serializable data holder for one article, so a whole list of them can travel between screens in
 * an intent extra, as the tests read back with getSerializableExtra. Its fields line up with the
 * article table's columns except del, and it holds no logic beyond getters and setters.
 */
package com.branetia.bean;

import java.io.Serializable;

/**
 * One article, as GetArticle.php sends it and as the article table keeps it. del marks it in the
 * favourites' edit mode.
 */
public class ArticleBean implements Serializable {
	private int articleId;

	private int articleType;

	private String title;

	private String author;

	/**
	 * Maps to the article table's abstract column.
	 */
	private String summary;

	private String imageURL;

	private int imageWidth;

	private int imageHeight;

	private String content;

	private long createTime;

	private int commentCnt;

	/**
	 * The article table's saveFlag column; the detail test finds a just-saved article through
	 * getArticleListBySaveFlag(1).
	 */
	private int saveFlag;

	private int sortId;

	/**
	 * The article table has no del column.
	 */
	private boolean del;

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public int getArticleType() {
		return articleType;
	}

	public void setArticleType(int articleType) {
		this.articleType = articleType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}

	public void setSaveFlag(int saveFlag) {
		this.saveFlag = saveFlag;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

}
