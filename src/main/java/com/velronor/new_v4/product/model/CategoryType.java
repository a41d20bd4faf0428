package com.velronor.new_v4.product.model;

/**
 * @Description  新闻类型
 */
public class CategoryType {
	/**
	 * There is no type 2. The getNewsType implementations return these values.
	 */
	public static final int NEWS_ARTICLE = 1;//新闻（文章）
	
	public static final int NEWS_IMAGE = 3;//美图（图集）
	
	public static final int NEWS_VEDIO = 4;//游戏视频
	
	public static final int NEWS_PREFECTURE = 5;//专区
	
	public static final int NEWS_IMPLUSE = 6;//礼包
}
