/*
 * Holds fixed ad zone numbers and maps an integer type code to the list-page or content-page zone
 * for that type. Both lookup methods accept the same eight codes, so each code has one zone of
 * each kind; for example type 3 yields 200586 for the list page and 200592 for the content page.
 * Neither method reads AdSite or StartPage_Zone.
 */
package com.branetia.util;

public class AdUtil {
	/*网站编号*/
	public final static Integer AdSite = 53979;	 
	
	/*启动页*/
	public final static Integer StartPage_Zone = 200477;
	
	/*列表页广告展位编号*/  
	public final static Integer LieBiao_Banner1_Zone = 200478;
	public final static Integer LieBiao_Banner2_Zone = 200585;
	public final static Integer LieBiao_Banner3_Zone = 200586;
	public final static Integer LieBiao_Banner4_Zone = 200587;
	public final static Integer LieBiao_Banner5_Zone = 200588;
	public final static Integer LieBiao_Banner6_Zone = 200589;
	public final static Integer LieBiao_Banner7_Zone = 200590;
	public final static Integer LieBiao_Banner8_Zone = 272982;
	
	/*内容页广告展位编号*/  
	public final static Integer NeiRong_Banner1_Zone = 200479;
	public final static Integer NeiRong_Banner2_Zone = 200591;
	public final static Integer NeiRong_Banner3_Zone = 200592;
	public final static Integer NeiRong_Banner4_Zone = 200593;
	public final static Integer NeiRong_Banner5_Zone = 200594;
	public final static Integer NeiRong_Banner6_Zone = 200595;
	public final static Integer NeiRong_Banner7_Zone = 200596;
	public final static Integer NeiRong_Banner8_Zone = 272983;
	
	/**
	 * Returns null for any code outside the eight cases, so callers must check the result before
	 * unboxing it into an int.
	 */
	public static Integer Get_LieBie_Zone(int type){
	
		Integer zoneId = null;
		
		switch(type){
		case 21:
			zoneId = LieBiao_Banner1_Zone;
			break;
		case 17:
			zoneId = LieBiao_Banner2_Zone;
			break;
		case 3:
			zoneId = LieBiao_Banner3_Zone;
			break;
		case 10:
			zoneId = LieBiao_Banner4_Zone;
			break;
		case 14:
			zoneId = LieBiao_Banner5_Zone;
			break ;
		case 1:
			zoneId = LieBiao_Banner6_Zone;
			break;
		case 13:
			zoneId = LieBiao_Banner7_Zone;
			break;
		case 20:
			zoneId = LieBiao_Banner8_Zone;
			break;			
		}
		return zoneId;
	}

   /**
    * Takes the same codes as Get_LieBie_Zone; a type added to only one of the two methods gets a
    * zone on only one kind of page.
    */
   public static Integer Get_NeiRong_Zone(int type){
	    Integer zoneId = null;
		
		switch(type){
		case 21:
			zoneId = NeiRong_Banner1_Zone;
			break;
		case 17:
			zoneId = NeiRong_Banner2_Zone;
			break;
		case 3:
			zoneId = NeiRong_Banner3_Zone;
			break;
		case 10:
			zoneId = NeiRong_Banner4_Zone;
			break;
		case 14:
			zoneId = NeiRong_Banner5_Zone;
			break ;
		case 1:
			zoneId = NeiRong_Banner6_Zone;
			break;
		case 13:
			zoneId = NeiRong_Banner7_Zone;
			break;
		case 20:
			zoneId = NeiRong_Banner8_Zone;
			break;			
		}
		return zoneId;
    }
	
}
