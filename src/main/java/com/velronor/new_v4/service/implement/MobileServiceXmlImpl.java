/*
 * Presents the whole mobile service interface as one object by handing each call to a dedicated
 * service implementation created up front. The constructor builds one instance of each delegate
 * and stores it in a field. Every method then forwards its arguments unchanged to exactly one of
 * those fields and returns that delegate's TaskResult as it is, without catching errors or adding
 * data of its own. The fields are filled only in the constructor, so any method can be called
 * straight after construction and in any order. All calls on one instance share the same delegate
 * objects.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.AppRecommend;
import com.velronor.new_v4.product.model.AppVersion;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.Comment;
import com.velronor.new_v4.product.model.FeedBack;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.ImpluseResult;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.product.model.NewsTopInterface;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.new_v4.product.model.PrefectureLive;
import com.velronor.new_v4.product.model.PushGroup;
import com.velronor.new_v4.product.model.VedioNews;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.service.center.AppRecommendMobileService;
import com.velronor.new_v4.service.center.CategoryMobileService;
import com.velronor.new_v4.service.center.CommentMobileService;
import com.velronor.new_v4.service.center.FeedbackMobileService;
import com.velronor.new_v4.service.center.ImageNewsMobileService;
import com.velronor.new_v4.service.center.MemberMobileService;
import com.velronor.new_v4.service.center.MobileService;
import com.velronor.new_v4.service.center.NewsMobileService;
import com.velronor.new_v4.service.center.VersionMobileService;

import java.util.List;

public class MobileServiceXmlImpl implements MobileService {

	/**
	 * Delegates held by their service interface; each one is the only target for its group of
	 * methods, so swapping an implementation means changing just the matching constructor line.
	 */
	private CategoryMobileService categoryService;
	private CommentMobileService commentService;
	private FeedbackMobileService feedBackService;
	private NewsMobileService newsService;
	private ImageNewsMobileService imageNewsService;
	private MemberMobileService userService;
	private VersionMobileService versionService;
	/**
	 * These three are held by their concrete class rather than an interface, so the methods routed
	 * to them are resolved directly against those classes.
	 */
	private ImpluseMobileServiceXmlImpl impluseService;
	private VedioMobileServiceXmlImpl vedioService;
	private PrefectureMobileServiceXmlImpl prefectureService;
	private AppRecommendMobileService appRecommendService;

	/**
	 * Creates every delegate eagerly. No method here checks for null, so a field left unassigned
	 * would show up as a NullPointerException on the first call that uses it.
	 */
	public MobileServiceXmlImpl() {

		categoryService = new CategoryMobileServiceXmlImpl();

		commentService = new CommentMobileServiceXmlImpl();

		feedBackService = new FeedBackMobileServiceXmlImpl();

		newsService = new NewsMobileServiceXmlImpl();

		imageNewsService = new ImageNewsMobileServiceXmlImpl();

		userService = new MemberMobileServiceXmlImpl();

		versionService = new VersionMobileServiceXmlImpl();

		impluseService = new ImpluseMobileServiceXmlImpl();

		vedioService = new VedioMobileServiceXmlImpl();

		prefectureService = new PrefectureMobileServiceXmlImpl();

		appRecommendService = new AppRecommendMobileServiceXmlImpl();

	}

	/**
	 * Category lookups, both the read and the update variant, pass the type string straight
	 * through to categoryService.
	 */
	@Override
	public TaskResult<Group<Category>> getCategoryList(String type) {

		return categoryService.getCategoryList(type);
	}

	@Override
	public TaskResult<Group<Category>> updateCategoryList(String type) {
		return categoryService.updateCategoryList(type);
	}

	/**
	 * The paging arguments page and size are forwarded untouched; any range checking is left to
	 * the comment service.
	 */
	@Override
	public TaskResult<Group<Comment>> getCommentList(String type,
			String kid, String sort, int page, int size) {

		return commentService.getCommentList(type, kid, sort,
				page, size);
	}

	@Override
	public TaskResult<Comment> addComment(String type, String kid,
			String content, String uid) {
		
		return commentService.addComment(type, kid, content, uid);
	}

	@Override
	public TaskResult<Comment> updateComment(String commentId) {
		
		return commentService.updateComment(commentId);
	}

	/**
	 * Feedback is saved through feedBackService, and the version and memo strings go along
	 * unchanged.
	 */
	@Override
	public TaskResult<FeedBack> saveOpinion(String type, String content,
			String version, String memo) {
		
		return feedBackService.saveOpinion(type, content,
				version, memo);
	}

	/**
	 * Both news calls go to newsService, which posts the request and parses the XML reply into a
	 * group of mixed news classes. It reports code 1 on success, or code -3 with the caught
	 * exception on failure.
	 */
	@Override
	public TaskResult<Group<NewsTopInterface>> getChosenList(int page, int size) {
		return newsService.getChosenList(page, size);
	}

	@Override
	public TaskResult<PushGroup<NewsTopInterface>> getPushNewsList(int pushId,
			int messageType) {
		return newsService.getPushNewsList(pushId, messageType);
	}

	@Override
	public TaskResult<Group<ImageNews>> getImageNewsList(String cid,
			int page, int size) {
		return imageNewsService.getImageNewsList(cid, page, size);
	}

	/**
	 * Login, logout, member updates and registration all go through the single userService
	 * instance created in the constructor.
	 */
	@Override
	public TaskResult<IuMember> login(String userName, String password,
			String type, String token) {
		return userService.login(userName, password, type, token);
	}

	@Override
	public TaskResult<IuMember> logout(String uid) {
		return userService.logout(uid);
	}

	@Override
	public TaskResult<IuMember> updateMember(String memberId, String attents,
			String tencent, String sina, String pushToken) {
		return userService.updateMember(memberId, attents, tencent, sina,
				pushToken);
	}

	@Override
	public TaskResult<IuMember> register(String passport, String password,
			String type, String gender, String nickName) {
		return userService.register(passport, password, type, gender, nickName);
	}

	/**
	 * Both impulse calls are answered by the one impluseService instance.
	 */
	@Override
	public TaskResult<Group<ImpluseNews>> getImpluseNewsList(String uid,
			int type, int page, int size) {
		return impluseService.getImpluseNewsList(uid, type, page, size);
	}

	@Override
	public TaskResult<ImpluseResult> getImpluseResult(String uid,
			String kid) {
		return impluseService.getImpluseResult(uid, kid);
	}

	@Override
	public TaskResult<AppVersion> updateVersion() {

		return versionService.updateVersion();
	}

	/**
	 * Four-argument form that also forwards orderType. vedioService posts it to the same category
	 * endpoint as the three-argument form below, but parses the reply into VedioNews items.
	 */
	@Override
	public TaskResult<Group<VedioNews>> findVediosByCategory(int cid, int orderType,
			int currentPage, int pageSize) {
		return vedioService.findVediosByCategory(cid, orderType, currentPage, pageSize);
	}

	/**
	 * The game list, game news, game images and the broadcasts further down are all answered by
	 * prefectureService. It turns transport or parse errors into code -3 results instead of
	 * throwing.
	 */
	@Override
	public TaskResult<List<Prefecture>> getGameList(String cid,
			int page, int size) {

		return prefectureService.getGameList(cid, page, size);
	}

	@Override
	public TaskResult<Group<ArticleNews>> getGameNewsList(int pid,
			int page, int size) {

		return prefectureService.getGameNewsList(pid, page, size);
	}

	@Override
	public TaskResult<Group<AlbumImage>> getGameImageList(int pid, int page,
			int size) {

		return prefectureService.getGameImageList(pid, page, size);
	}

	/**
	 * Takes no arguments; the recommendation list comes entirely from appRecommendService.
	 */
	@Override
	public TaskResult<Group<AppRecommend>> getAppRecommend() {

		return appRecommendService.getAppRecommend();
	}

	@Override
	public TaskResult<Group<Category>> getVideoCategoryList(String videoType,
			int page, int size) {
		
		return categoryService.getVideoCategoryList(videoType, page, size);
	}

	/**
	 * Overload without orderType. It returns Video items, with page, size and count read from the
	 * root element of the reply rather than from its first child.
	 */
	@Override
	public TaskResult<Group<Video>> findVediosByCategory(int cid, int page, int size) {
		
		return vedioService.findVediosByCategory(cid, page, size);
	}

	/**
	 * Forwards a counter update for video vid. The returned result carries no data, only a code
	 * and a message.
	 */
	@Override
	public TaskResult<Void> updateCount(int vid, int type) {
		
		return vedioService.updateCount(vid, type);
	}

	@Override
	public TaskResult<Group<Video>> findVideoByisHot(int page, int size) {
		
		return vedioService.findVideoByisHot(page, size);
	}

	@Override
	public TaskResult<List<PrefectureLive>> findPrefectureLives(int pid) {
		return prefectureService.findPrefectureLives(pid);
	}

}
