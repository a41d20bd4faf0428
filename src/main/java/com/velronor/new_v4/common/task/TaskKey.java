/*
 * Integer task keys, grouped by thousands per area: 1000s news, 2000s prefecture, 3000 image,
 * 4000s impluse, 5000s vedio, and 6000s person and app. TaskManager keeps one task per key, so
 * starting a key cancels a still-running task with the same key. Two actions that may run at the
 * same time therefore need distinct values.
 */
package com.velronor.new_v4.common.task;

public class TaskKey {
	public static final int NEWS_GETCATEGORY_BYTYPE = 1000;// 获取新闻栏目标题
	public static final int NEWS_UPDATECATEGORY_BYTYPE = 1001;// 更新新闻栏目标题
	public static final int NEWS_GETLISTNEWS_BYCID = 1002;// 获取列表新闻
	public static final int NEWS_GETCOMMENTLIST_BYID = 1003;// 获取评论
	public static final int NEWS_ADDCOMMENT_BYID = 1004; // 发表评论
	public static final int NEWS_GETPUSHNEWS = 1005;// 获取推送新闻实体

	public static final int PREFECTURE_GETGAMELIST = 2000;// 获取所有游戏名称的标题
	public static final int PREFECTURE_GETGAMENEWSLIST = 2001;// 获取游戏新闻列表
	public static final int PREFECTURE_GETGAMEIMAGELIST = 2002;// 获取游戏所在相册对应的图片列表
	public static final int PREFECTURE_GET_LIVE_LIST = 2003;// 获取直播列表

	public static final int IMAGE_GETLIST_BYCID = 3000;// 获取相册

	public static final int IMPLUSE_GETLIST_BYTYPE = 4000;// 获取灵感任务列表
	public static final int IMPLUSE_GETRESULT_BYKID = 4001;// 获取任务单条数据

	public static final int VEDIO_FINDVEDIOS_BYORDER = 5000;
	public static final int VEDIO_FINDCATEGORY_BYTYPE = 5001;
	public static final int VEDIO_GET_COMMENTLIST = 5002;
	public static final int VEDIO_UPDATE_COUNT = 5003;

	public static final int PERSON_LOGIN = 6000;
	public static final int PERSON_REGISTER = 6001;
	public static final int GET_APPRECOMMEND = 6002;
	public static final int UPDATEVERSION=6003;
 
}
