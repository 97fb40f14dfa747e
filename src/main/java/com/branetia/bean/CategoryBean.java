/*
 * Carries one category record in private fields, each with a plain getter and setter that store
 * and return the value unchanged, with no validation or conversion.
 */
package com.branetia.bean;

/**
 * No constructor assigns fields, so int fields read 0 and String fields read null until their
 * setters run.
 */
public class CategoryBean {
	private int categoryId;

	private String categoryName;

	private String imageURL;

	/**
	 * A second image address held separately from imageURL; both are free-form strings.
	 */
	private String bigImageURL;

	private int composeType;

	private int status;

	private String categoryInfo;

	private int articleSum;

	/**
	 * Kept as an int rather than a boolean, so any integer that is set is returned as is.
	 */
	private int saveFlag;
	
	/**
	 * articleNew, articleSum and articleMax are independent; setting one never adjusts the others.
	 */
	private int articleNew;
	
	private int articleMax;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public int getComposeType() {
		return composeType;
	}

	public void setComposeType(int composeType) {
		this.composeType = composeType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCategoryInfo() {
		return categoryInfo;
	}

	public void setCategoryInfo(String categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

	public int getArticleSum() {
		return articleSum;
	}

	public void setArticleSum(int articleSum) {
		this.articleSum = articleSum;
	}

	public String getBigImageURL() {
		return bigImageURL;
	}

	public void setBigImageURL(String bigImageURL) {
		this.bigImageURL = bigImageURL;
	}

	public int getSaveFlag() {
		return saveFlag;
	}

	public void setSaveFlag(int saveFlag) {
		this.saveFlag = saveFlag;
	}

	public int getArticleNew() {
		return articleNew;
	}

	public void setArticleNew(int articleNew) {
		this.articleNew = articleNew;
	}

	public int getArticleMax() {
		return articleMax;
	}

	public void setArticleMax(int articleMax) {
		this.articleMax = articleMax;
	}
	
}
