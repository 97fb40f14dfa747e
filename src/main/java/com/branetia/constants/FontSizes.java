/*
 * Pairs three font sizes, largest first, with display labels at the same indexes.
 */
package com.branetia.constants;

public class FontSizes{
	public static final int[] FONT_SIZES={30,20,10};
	public static final String[] FONT_TYPES={"大字体","中字体","小字体"};
}
