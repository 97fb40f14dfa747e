/*
 * Collects the server endpoint addresses, each formed by appending a script path to one base
 * address.
 */
package com.branetia.constants;

public class Servers {
	private static final String MAIN_URL="http://appcms.example/interface";
	/**
	 * These are compile-time constants, so classes that use them inline the value and must be
	 * recompiled after MAIN_URL changes.
	 */
	public static final String getGategory=MAIN_URL+"/GetCategory.php";
	public static final String getArticle=MAIN_URL+"/GetArticle.php";
	public static final String login=MAIN_URL+"/Login.php";
	public static final String shareArticle=MAIN_URL+"/ShareArticle.php";
	public static final String likeArticle=MAIN_URL+"/LikeArticle.php";
	public static final String feedback=MAIN_URL+"/Feedback.php";
	public static final String readArticle=MAIN_URL+"/ReadArticle.php";
	public static final String getComment=MAIN_URL+"/GetComment.php";
	public static final String comment=MAIN_URL+"/Comment.php";
	/**
	 * Built from its own literal rather than MAIN_URL, and ends with an empty id parameter so that
	 * a value can be appended.
	 */
	public static final String share="http://appcms.example/Share.php?id=";
}
