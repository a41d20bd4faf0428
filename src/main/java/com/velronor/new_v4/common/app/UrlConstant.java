/*
 * Holds endpoint strings for server actions, grouped by feature: news and image news, version
 * info, member profile and account, push tokens and push news, categories, prefectures, video,
 * comments, recommendations and feedback. Most are paths that start with a slash and carry no
 * host. The two key constants are absolute URLs on another host and are complete as they stand.
 */
package com.velronor.new_v4.common.app;

public class UrlConstant {

	/**
	 * 一期新闻图标汇总
	 */
	public static final String GET_CHOSENLIST = "/gms/client/top/getAllTops.action";
	/**
	 * 版本更新
	 */
	public static final String SYS_VERSION = "/gms/client/system/getVersionInfo.action";
	/**
	 * 新闻详情
	 */
	public static final String GET_DETAIL_BY_NEWS_ID = "/gms/client/news/findNewsById.action";

	public static final String USER_PROFILE = "/gms/client/member/getMemberById.action";
	public static final String USER_PROFILE_MODIFY = "/gms/client/member/updateMember.action";

	/**
	 * 登录
	 */
	public static final String ACCOUNT_LOGIN = "/gms/client/member/memberLogin.action";
	/**
	 * 注销
	 */
	public static final String ACCOUNT_LOGOUT = "/gms/client/member/memberOut.action";
	/**
	 * 注册
	 */
	public static final String ACCOUNT_REGISTER = "/gms/client/member/register.action";
	/**
	 * 传token到后台
	 */
	public static final String BIND_TOKEN_TO_SQL = "/gms/client/member/boundToken.action";

	/**
	 * Absolute, unlike the host-less paths around it; GET_IMPLUSERESULT_BY_KID is absolute in the
	 * same way.
	 */
	public static final String GET_IMPLUSELIST_BY_TYPE = "http://fh.keyservice.example/center/get_key_list";

	public static final String GET_IMPLUSERESULT_BY_KID = "http://fh.keyservice.example/center/get_key";

	/**
	 * The image-news list lives under its own imagenews action path, separate from the news paths.
	 */
	public static final String GET_INEWS_BY_CATEGORY = "/gms/client/imagenews/imageNewsList.action";

	public static final String PREFECTURE_GETGAMELIST = "/gms/client/prefecture/findPrefectureByCid.action";
	/**
	 * 游戏新闻
	 */
	public static final String PREFECTURE_GETGAMENEWSLIST = "/gms/client/news/findNewsByPrefecture.action";
	/**
	 * 推送新闻
	 */
	public static final String GET_PUSHNEWSLIST = "/gms/client/pushServer/findPushServer.action";

	public static final String GET_CATEGORY_BY_TYPE = "/gms/client/category/findCategoryByType.action";

	public static final String UPDATE_CATEGORY_BY_TYPE = "/gms/client/category/getCategoryUpdateCount.action";

	/**
	 * Shares the prefecture action path with PREFECTURE_GETGAMELIST and PREFECTURE_LIVE_LIST.
	 */
	public static final String PREFECTURE_GETGAMEIMAGELIST = "/gms/client/prefecture/findPrefectureImages.action";

	/**
	 * 前端 送到后台的渠道新增记录
	 */
	public static final String SYS_INSERT_INSTALL_RECORD = "sys/insert-install-record.do";

	/**
	 * Declared final static rather than static final; the two modifier orders mean the same.
	 */
	public final static String PREFECTURE_LIVE_LIST = "/gms/client/prefecture/findBroadcast.action";

	/** 视频中心 */
	public static final String FIND_VEDIOS_BY_CATEGORY = "/gms/client/video/findVideosByCategory.action"; // 根据分类快速查找,

	public static final String FIND_VEDIOS_BY_ISHOT = "/gms/client/video/findVideoByisHot.action"; // 获得热门,

	public static final String UPDATE_COUNT = "/gms/client/video/updateCount.action"; // 观看数+1

	/** 评论服务 */
	public static final String ADD_COMMENT_BY_TYPE_AND_ID = "/gms/client/comment/commentAdd.action";

	/**
	 * Along with ADD_COMMENT_BY_TYPE_AND_ID and UPDATE_COMMENT, this path sits under the comment
	 * action path.
	 */
	public static final String GET_COMMENTS_BY_TYPE_AND_ID = "/gms/client/comment/commentList.action";

	public static final String UPDATE_COMMENT = "/gms/client/comment/updateComment.action";

	public static final String GET_APPRECOMMEND = "/gms/client/recommend/findRecommends.action";// 应用中心推荐列表
	// 意见反馈
	public static final String ADD_OPINION = "/gms/client/system/saveOpinion.action"; // 意见添加
	/**
	 * Pairs with ADD_OPINION under the system action path: one saves an opinion, this one queries
	 * opinions.
	 */
	public static final String FIND_OPINIONS_BY_TYPE = "/gms/client/system/findOpinions.action"; // 意见查询

}
