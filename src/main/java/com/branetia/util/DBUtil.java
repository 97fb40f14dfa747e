/*
 * Wraps one SQLite database holding category and article tables, plus a good table that is only
 * ever cleared. Writes turn CategoryBean and ArticleBean fields into ContentValues, and reads copy
 * cursor rows back into new beans. Every instance works through the static connection opened by
 * the first constructor, and close() leaves that connection open. Articles carry a saveFlag:
 * inserts store 0, upadateArticle sets it, the bulk update paths leave it alone, and
 * deletAticleByCategory removes only rows whose flag is 0, so flagged articles outlive a category
 * refresh.
 */
package com.branetia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetia.bean.ArticleBean;
import com.branetia.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

	/**
	 * Created per instance and used only to get the writable database when the shared connection
	 * is missing or closed.
	 */
	private DataBaseHelper dbHelper;
	
	/**
	 * Static so every DBUtil in the process reads and writes through one connection; it is
	 * replaced only when it is null or no longer open.
	 */
	private static SQLiteDatabase db; 
	/**
	 * Opens the database only on first use or after the shared connection has been closed; later
	 * instances reuse the existing connection.
	 */
	public DBUtil(Context context){     
		
		dbHelper = new DataBaseHelper(context); 
		 
		 //數據庫同時只保持一個連接
	     if (db == null || (! db.isOpen())) { 
	            db = dbHelper.getWritableDatabase();    
	     }
	}
	
    /**
     * 共享連接，此處不關閉數據庫
     */
	public void close() {
	}
	
	/**
	 * Inserts a new row without looking for an existing categoryId, so calling it twice for one
	 * category stores two rows. The bean's saveFlag is stored as given.
	 */
	public void addCategory(CategoryBean category){ 		
		ContentValues values=new ContentValues();
		values.put("categoryId", category.getCategoryId());
		values.put("categoryName", category.getCategoryName());
		values.put("categoryInfo", category.getCategoryInfo());
		values.put("imageURL", category.getImageURL());
		values.put("bigImageURL", category.getBigImageURL());
		values.put("composeType", category.getComposeType());
		values.put("status", category.getStatus());
		values.put("articleSum", category.getArticleSum());
		values.put("articleNew", category.getArticleNew());
		values.put("articleMax", category.getArticleMax());
		values.put("saveFlag", category.getSaveFlag());		
		db.insert("category", null, values);	
	}
	
	/**
	 * Rewrites every column except saveFlag on rows matching the bean's categoryId, so a flag set
	 * through the two-argument overload survives a refresh from new data. Nothing changes if no
	 * row matches.
	 */
	public void updateCategory(CategoryBean category){
		ContentValues values=new ContentValues();
		values.put("categoryId", category.getCategoryId());
		values.put("categoryName", category.getCategoryName());
		values.put("categoryInfo", category.getCategoryInfo());
		values.put("imageURL", category.getImageURL());
		values.put("bigImageURL", category.getBigImageURL());
		values.put("composeType", category.getComposeType());
		values.put("status", category.getStatus());
		values.put("articleSum", category.getArticleSum());
		values.put("articleMax", category.getArticleMax());
		values.put("articleNew", category.getArticleNew());
		db.update("category", values, "categoryId=?", 
				new String[]{String.valueOf(category.getCategoryId())} );
	}
	
	/**
	 * Changes only saveFlag for the given category and leaves the other columns as they are.
	 */
	public void updateCategory(int categoryId,int flag){
		ContentValues values=new ContentValues();
		values.put("saveFlag", flag);		
		db.update("category", values, "categoryId=?", 
				new String[]{String.valueOf(categoryId)} );
	}
	
    public void deletAllCategory(){
		
		db.delete("category", null, null);
	}	
    
    /**
     * All inserts share one transaction and are committed together. Categories already stored are
     * inserted again, because addCategory does no lookup.
     */
    public void addCategoryList(List<CategoryBean> list){
    	db.beginTransaction();
		for(CategoryBean item: list){
			addCategory(item);
		}
		db.setTransactionSuccessful();	
		db.endTransaction();
    }
	
    
    /**
     * Upserts each article in one transaction. An existing articleId is updated in place and keeps
     * its stored categoryId and saveFlag. A new articleId is inserted under the given categoryId
     * with saveFlag 0.
     */
    public void addArticleList(int categoryId,List<ArticleBean> list){
    	db.beginTransaction();
		for(ArticleBean item: list){
			if(isExsitArticle(item.getArticleId())){
				updateArticle(item.getArticleId(), item);
			}else{
				addArticle(categoryId, item);
			}			
		}
		db.setTransactionSuccessful();	
		db.endTransaction();
    }
    
	/**
	 * The bean's summary goes into the column named abstract, which the read methods map back
	 * through setSummary.
	 */
	public void addArticle(int categoryId,ArticleBean article){
		ContentValues values=new ContentValues();
		values.put("categoryId",categoryId);
		values.put("articleId", article.getArticleId());
		values.put("articleType",article.getArticleType());
		values.put("title", article.getTitle());
		values.put("author", article.getAuthor());
		values.put("abstract", article.getSummary());
		values.put("imageURL", article.getImageURL());
		values.put("imageWidth", article.getImageWidth());
		values.put("imageHeight", article.getImageHeight());
		values.put("content", article.getContent());
		values.put("createTime", article.getCreateTime());
		values.put("commentCnt", article.getCommentCnt());
		// New articles always start unflagged; only upadateArticle changes this value.
		values.put("saveFlag", 0); 
		values.put("sortId", article.getSortId());
		
	
		db.insert("article", null, values);	
	
	}
	
	
	public void  deletAticleByCategory(int categoryId){	
		
        // Rows with a non-zero saveFlag are kept, so articles flagged through upadateArticle
        // remain after their category is cleared.
        db.delete("article", "categoryId=? and saveFlag = 0",
				new String[]{String.valueOf(categoryId)});
		
	}
	
	/**
	 * Matches rows on the articleId parameter but also writes the bean's articleId, so a bean
	 * carrying a different id changes the stored id. categoryId and saveFlag are not written.
	 */
	public void updateArticle(int articleId, ArticleBean article){
		ContentValues values=new ContentValues();
		values.put("articleId", article.getArticleId());		values.put("articleType",article.getArticleType());
		values.put("title", article.getTitle());
		values.put("author", article.getAuthor());
		values.put("abstract", article.getSummary());
		values.put("imageURL", article.getImageURL());
		values.put("imageWidth", article.getImageWidth());
		values.put("imageHeight", article.getImageHeight());
		values.put("content", article.getContent());
		values.put("createTime", article.getCreateTime());
		values.put("sortId", article.getSortId());
	
		values.put("commentCnt", article.getCommentCnt());
		
		db.update("article", values, "articleId=?", 
				new String[]{String.valueOf(articleId)} );
	}
	
	
	/**
	 * Sets only saveFlag for one article. isArticleSaved treats 1 as saved, while
	 * deletAticleByCategory keeps any non-zero value.
	 */
	public void upadateArticle(int articleId, int saveFlag ){
		ContentValues values=new ContentValues();
		values.put("saveFlag",saveFlag);
		db.update("article", values, "articleId=?", 
				new String[]{String.valueOf(articleId)} );
		
	}
	
	
	public void addCategoryIfNotExist(CategoryBean category){
	   
	}
	
	
	public void deleteAllGood(){ //刪除表數據
		db.execSQL("delete from good;");
	}
	

    /*
     * 根据ID判断分类是否存在
     */
	public boolean isExsitCategory(int categoryId){
		Cursor cursor = db.rawQuery("select * from category where categoryId = "+categoryId, null);
		// moveToFirst on an empty result leaves the cursor after the last row, so isAfterLast is
		// true exactly when no category has this id. The cursor is closed on both branches.
		cursor.moveToFirst();
		if (cursor.isAfterLast()){
			cursor.close();
            return false; 
        }else {  
        	cursor.close();
            return true;  
        } 	  
	}
	

    /*
     * 根据ID判断文章是否存在
     */
	public boolean isExsitArticle(int articleId){
		// Uses the same empty-result test as isExsitCategory; addArticleList relies on it to
		// choose between update and insert.
		Cursor cursor = db.rawQuery("select * from article where articleId = "+articleId, null);
		cursor.moveToFirst();
		if (cursor.isAfterLast()){
			cursor.close();
            return false; 
        }else {  
        	cursor.close();
            return true;  
        } 	  
	}
	
	public List<CategoryBean> getCategoryListBySaveFlag(int saveflag) {
		// Builds one new CategoryBean per row with every column copied. The query has no order by,
		// so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.rawQuery("select * from category where saveFlag = "+saveflag, null);
		List<CategoryBean> list = new ArrayList<CategoryBean>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CategoryBean category = new CategoryBean();
			category.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
			category.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
			category.setCategoryInfo(cursor.getString(cursor.getColumnIndex("categoryInfo")));
			category.setImageURL(cursor.getString(cursor.getColumnIndex("imageURL")));
			category.setBigImageURL(cursor.getString(cursor.getColumnIndex("bigImageURL")));
			category.setComposeType(cursor.getInt(cursor.getColumnIndex("composeType")));
			category.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			category.setArticleSum(cursor.getInt(cursor.getColumnIndex("articleSum")));
			category.setArticleNew(cursor.getInt(cursor.getColumnIndex("articleNew")));
			category.setSaveFlag(cursor.getInt(cursor.getColumnIndex("saveFlag")));
			category.setArticleMax(cursor.getInt(cursor.getColumnIndex("articleMax")));
			list.add(category);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	
	 /*
     * 根据ID判断文章是否已收藏
     */
	public boolean isArticleSaved(int articleId){
		Cursor cursor = db.rawQuery("select * from article where articleId = "+articleId, null);
		boolean temp = false;
		// Reads only the first matching row; an article that is not stored is not saved. It
		// returns true only when saveFlag is exactly 1.
		if (cursor.moveToFirst() && (cursor.getInt(cursor.getColumnIndex("saveFlag") )) == 1){
			temp = true;
		}
		 
		cursor.close();
        return temp;
	}
	
	public int getArticleSize(int categoryId){
		Cursor cursor = db.rawQuery("select * from article where categoryId = "+categoryId, null);
		// Counts every stored article of the category, flagged or not.
		int size = cursor.getCount(); 
		cursor.moveToFirst();
		cursor.close();
        return size;
	
	}
	public List<CategoryBean> getCategoryList() {
		// Uses the same row-to-bean mapping as getCategoryListBySaveFlag, without the flag filter.
		Cursor cursor = db.rawQuery("select * from category", null);
		List<CategoryBean> list = new ArrayList<CategoryBean>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CategoryBean category = new CategoryBean();
			category.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
			category.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
			category.setCategoryInfo(cursor.getString(cursor.getColumnIndex("categoryInfo")));
			category.setImageURL(cursor.getString(cursor.getColumnIndex("imageURL")));
			category.setBigImageURL(cursor.getString(cursor.getColumnIndex("bigImageURL")));
			category.setComposeType(cursor.getInt(cursor.getColumnIndex("composeType")));
			category.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			category.setArticleSum(cursor.getInt(cursor.getColumnIndex("articleSum")));
			category.setArticleNew(cursor.getInt(cursor.getColumnIndex("articleNew")));
			category.setSaveFlag(cursor.getInt(cursor.getColumnIndex("saveFlag")));
			category.setArticleMax(cursor.getInt(cursor.getColumnIndex("articleMax")));
			list.add(category);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	public  List<ArticleBean> getArticleListByCategory(int categoryId) {
		// Returns every article of the category in one list, highest articleId first, whatever its
		// saveFlag.
		Cursor cursor = db.rawQuery("select * from article "
				+ " where categoryId = " + categoryId
				+ " order by articleId desc", null);
		List<ArticleBean> list = new ArrayList<ArticleBean>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ArticleBean article = new ArticleBean();
			article.setArticleId(cursor.getInt(cursor.getColumnIndex("articleId")));
			article.setArticleType(cursor.getInt(cursor.getColumnIndex("articleType")));
			article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			article.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
			article.setSummary(cursor.getString(cursor.getColumnIndex("abstract")));
			article.setImageURL(cursor.getString(cursor.getColumnIndex("imageURL")));
			article.setImageWidth(cursor.getInt(cursor.getColumnIndex("imageWidth")));
			article.setImageHeight(cursor.getInt(cursor.getColumnIndex("imageHeight")));
			article.setContent(cursor.getString(cursor.getColumnIndex("content")));
			article.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			article.setSortId(cursor.getInt(cursor.getColumnIndex("sortId")));
			article.setCommentCnt(cursor.getInt(cursor.getColumnIndex("commentCnt")));
			article.setSaveFlag(cursor.getInt(cursor.getColumnIndex("saveFlag")));
			list.add(article);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	public  List<ArticleBean> getArticleListByCategory(int categoryId,int minArticleId,int pageSize) {
		
		// Keyset paging in ascending id order. With minArticleId 100 and pageSize 20 it returns up
		// to 20 articles with ids of 101 or higher, and the next page comes from passing the last
		// id returned. In SQLite a pageSize of 0 gives an empty list and a negative one removes
		// the limit.
		Cursor cursor = db.rawQuery("select * from article "
				+ " where categoryId = " + categoryId
				+ " and articleId > " + minArticleId
				+ " order by articleId asc limit " + pageSize + " offset 0"
				, null);
		List<ArticleBean> list = new ArrayList<ArticleBean>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ArticleBean article = new ArticleBean();
			article.setArticleId(cursor.getInt(cursor.getColumnIndex("articleId")));
			article.setArticleType(cursor.getInt(cursor.getColumnIndex("articleType")));
			article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			article.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
			article.setSummary(cursor.getString(cursor.getColumnIndex("abstract")));
			article.setImageURL(cursor.getString(cursor.getColumnIndex("imageURL")));
			article.setImageWidth(cursor.getInt(cursor.getColumnIndex("imageWidth")));
			article.setImageHeight(cursor.getInt(cursor.getColumnIndex("imageHeight")));
			article.setContent(cursor.getString(cursor.getColumnIndex("content")));
			article.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			article.setCommentCnt(cursor.getInt(cursor.getColumnIndex("commentCnt")));
			article.setSaveFlag(cursor.getInt(cursor.getColumnIndex("saveFlag")));
			article.setSortId(cursor.getInt(cursor.getColumnIndex("sortId")));
			list.add(article);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	
	
	public List<ArticleBean> getArticleListBySaveFlag(int saveflag){
		// Lists articles with the given flag across all categories, highest articleId first;
		// passing 1 gives the set that isArticleSaved reports as saved.
		Cursor cursor = db.rawQuery("select * from article "
				+ " where saveFlag = " + saveflag
				+ " order by articleId desc", null);
		List<ArticleBean> list = new ArrayList<ArticleBean>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ArticleBean article = new ArticleBean();
			article.setArticleId(cursor.getInt(cursor.getColumnIndex("articleId")));
			article.setArticleType(cursor.getInt(cursor.getColumnIndex("articleType")));
			article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			article.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
			article.setSummary(cursor.getString(cursor.getColumnIndex("abstract")));
			article.setImageURL(cursor.getString(cursor.getColumnIndex("imageURL")));
			article.setImageWidth(cursor.getInt(cursor.getColumnIndex("imageWidth")));
			article.setImageHeight(cursor.getInt(cursor.getColumnIndex("imageHeight")));
			
			article.setContent(cursor.getString(cursor.getColumnIndex("content")));
			article.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			article.setCommentCnt(cursor.getInt(cursor.getColumnIndex("commentCnt")));
			article.setSaveFlag(cursor.getInt(cursor.getColumnIndex("saveFlag")));
			article.setSortId(cursor.getInt(cursor.getColumnIndex("sortId")));
			list.add(article);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

}
