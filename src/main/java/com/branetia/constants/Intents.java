/*
 * Builds explicit Intents for the app's screens, one static factory per Activity, so callers can
 * name a screen without importing its class. Each call returns a new Intent holding only the
 * target component, with no extras, flags or action. Anything the target screen needs must be
 * added by the caller before starting it.
 */
package com.branetia.constants;

import android.content.Context;
import android.content.Intent;

import jalratec.clientReader.AboutActivity;
import jalratec.clientReader.AddCommentActivity;
import jalratec.clientReader.ArticleCateActivity;
import jalratec.clientReader.ArticleDetailActivity;
import jalratec.clientReader.CommentActivity;
import jalratec.clientReader.FeedbackActivity;
import jalratec.clientReader.ImageDisplayActivity;
import jalratec.clientReader.LeadActivity;
import jalratec.clientReader.MainActivity;
import jalratec.clientReader.SaveArticleActivity;
import jalratec.clientReader.SetCategoryActivity;
import jalratec.clientReader.WelcomeActivity;

/**
 * Holds no state, so the factories can be called from anywhere that has a Context.
 */
public class Intents {
	/**
	 * The Context supplies only the package name for the component; the Intent does not keep the
	 * Context itself.
	 */
	public static Intent getLeadActivity(Context context){
		return new Intent(context,LeadActivity.class);
	}
	
	public static Intent getWelcomeActivity(Context context){
		return new Intent(context,WelcomeActivity.class);
	}
	
	public static Intent getMainActivity(Context context){
		return new Intent(context,MainActivity.class);
	}
	
	public static Intent getArticalCateActivity(Context context){
		return new Intent(context,ArticleCateActivity.class);
	}
	
	public static Intent getArticalDetailActivity(Context context){
		return new Intent(context,ArticleDetailActivity.class);
	}
	
	public static Intent getSetCategoryActivity(Context context){
		return new Intent(context,SetCategoryActivity.class);
	}
	
	public static Intent getImageDisplayActivity(Context context){
		return new Intent(context,ImageDisplayActivity.class);
	}

	public static Intent getAboutActivity(Context context) {
		return new Intent(context,AboutActivity.class);
	}

	public static Intent getSaveArticleActivity(Context context){
		return new Intent(context,SaveArticleActivity.class);
	}

	public static Intent getFeedbackActivity(Context context) {
		return new Intent(context,FeedbackActivity.class);
	}

	public static Intent getCommentActivity(Context context){
		return new Intent(context,CommentActivity.class);
	}
	
	public static Intent getAddCommentActivity(Context context){
		return new Intent(context,AddCommentActivity.class);
	}
}
