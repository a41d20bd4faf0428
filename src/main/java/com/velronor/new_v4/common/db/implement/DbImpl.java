/*
 * Serves the combined DbService by passing each call to one of ten per-area delegates, all built
 * when a DbImpl is created. It adds no logic or state beyond those delegates, so the tables, SQL
 * and paging rules all live in the delegate classes. DbBizManager keeps one instance as the shared
 * service. CommonDbImpl in turn reaches the favorite delegate through that shared service, not
 * through the field here.
 */
package com.velronor.new_v4.common.db.implement;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.center.DbService;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.Favorite;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.model.ImageNewsList;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.new_v4.product.model.NewsTopInterface;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.new_v4.product.model.PrefectureList;
import com.velronor.new_v4.product.model.VedioNews;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.product.model.VideoSupportHistory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbImpl implements DbService {

	/**
	 * Each field serves one storage area and is set only by the initializer below.
	 */
	private CommonDbImpl commonDbImpl;
	private CategoryDbImpl categoryDbBizImpl;
	private FavoriteDbImpl favoriteDbBizImpl;
	private ImageNewsDbImpl imageNewsDbBizImpl;
	private ImpluseNewsDbImpl impluseNewsDbBizImpl;
	private IuMessageDbImpl iuMessageDbBizImpl;
	private MemberDbImpl memberDbBizImpl;
	private NewsDbImpl newsListDbBizImpl;
	private PrefectureDbImpl prefectureDbImpl;
	private VedioDbImpl vedioDbBizImpl;

	{
		// The instance initializer builds every delegate up front, so no field is null once
		// construction ends.
		commonDbImpl = new CommonDbImpl();
		categoryDbBizImpl = new CategoryDbImpl();
		favoriteDbBizImpl = new FavoriteDbImpl();
		imageNewsDbBizImpl = new ImageNewsDbImpl();
		impluseNewsDbBizImpl = new ImpluseNewsDbImpl();
		iuMessageDbBizImpl = new IuMessageDbImpl();
		memberDbBizImpl = new MemberDbImpl();
		newsListDbBizImpl = new NewsDbImpl();
		prefectureDbImpl = new PrefectureDbImpl();
		vedioDbBizImpl = new VedioDbImpl();
	}

	/**** common *****/
	@Override
	public void replaceModelList(List<? extends BaseModel> modelList,
			Field[]... fieldsParams) {
		// Passes the extra field arrays through unchanged; the delegate puts each model's declared
		// fields in front of them.
		commonDbImpl.replaceModelList(modelList, fieldsParams);
	}

	@Override
	public void replaceModelList(List<? extends BaseModel> list) {
		// Leads to the same transactional replace, with no extra field arrays.
		commonDbImpl.replaceModelList(list);
	}

	@Override
	public <T> ArrayList<T> getDiffNews(int startId,
			Class<?> modelClass) {
		// Returns every row whose id column, chosen from the model class, equals startId.
		return commonDbImpl.getDiffNews(startId, modelClass);
	}

	@Override
	public void clearLanchunData() {
		// Deletes favorite rows that are neither favorited nor in history.
		commonDbImpl.clearLanchunData();
	}

	@Override
	public void clearCacheData() {
		// Clears every history flag, then removes cached data, keeping favorited articles, impluse
		// news and videos.
		commonDbImpl.clearCacheData();
	}

	/**** category *****/
	@Override
	public void addCategoryList(List<Category> list) {
		// List order sets each category's sort, and categories of that type missing from the list
		// are deleted.
		categoryDbBizImpl.addCategoryList(list);
	}

	@Override
	public List<Category> getCategoryList(int type) {
		// Returns the categories of that type, ordered by sort.
		return categoryDbBizImpl.getCategoryList(type);
	}

	/**** favorite *****/
	@Override
	public void addFavorite(Favorite fa, String kindId) {
		// Stamps the current time as store time and replaces the row. It then clears the kindId
		// flag on rows sharing the store time of the 21st newest flagged row.
		favoriteDbBizImpl.addFavorite(fa, kindId);
	}

	@Override
	public List<Favorite> getFavoriteList(String kindId) {
		// Rows whose kindId flag is set, newest store time first.
		return favoriteDbBizImpl.getFavoriteList(kindId);
	}

	@Override
	public List<Favorite> getFavorite(Favorite fa) {
		// Matches rows on the item's newsId and newsType.
		return favoriteDbBizImpl.getFavorite(fa);
	}

	@Override
	public void deleteFavorite(String kindId, int newsId, int newsType) {
		// Only clears a flag column; rows stay until clearLanchunData finds both flags at 0.
		favoriteDbBizImpl.deleteFavorite(kindId, newsId, newsType);
	}

	/**** ImageNews *****/
	@Override
	public void getImageNewsList(List<ImageNewsList> group) {
		// Fills each group's list in place with up to two of the newest images in its category.
		imageNewsDbBizImpl.getImageNewsList(group);
	}

	@Override
	public List<ImageNews> getImageNewsList(int categoryId, int limitPage,
			int offsetPage) {
		// limitPage and offsetPage count pages of ten rows; for example, 1 and 2 read rows 20 to
		// 29.
		return imageNewsDbBizImpl.getImageNewsList(categoryId, limitPage,
				offsetPage);
	}

	@Override
	public List<AlbumImage> getAlbumImageList(int imageNewsId, String type) {

		// A null type reads every album image of the set, ordered by sort.
		return imageNewsDbBizImpl.getAlbumImageList(imageNewsId, type);
	}

	/**** ImpluseNews *****/
	@Override
	public List<ImpluseNews> getImpluseNewsList(int type, int limitPage,
			int offsetPage) {

		return impluseNewsDbBizImpl.getImpluseNewsList(type, limitPage,
				offsetPage);
	}

	@Override
	public List<ImpluseNews> getScheduleList() {
		return impluseNewsDbBizImpl.getScheduleList();
	}

	@Override
	public void updateImpluseNews(ImpluseNews news) {
		impluseNewsDbBizImpl.updateImpluseNews(news);
	}

	@Override
	public void deleteImpluseNewsList() {
		impluseNewsDbBizImpl.deleteImpluseNewsList();
	}

	/**** iumessage *****/
	@Override
	public void addMessage(IuMessage message) {
		iuMessageDbBizImpl.addMessage(message);

	}

	@Override
	public List<IuMessage> getMessage(String tag) {
		return iuMessageDbBizImpl.getMessage(tag);
	}

	@Override
	public void deleteMessage(IuMessage message) {
		iuMessageDbBizImpl.deleteMessage(message);
	}

	/**** member *****/
	public void addMember(IuMember member) {
		// addMember and getMemberList carry no @Override but still serve MemberDbService by
		// signature.
		memberDbBizImpl.addMember(member);
	}

	public List<IuMember> getMemberList() {
		return memberDbBizImpl.getMemberList();
	}

	/**** Vedio *****/

	public List<VedioNews> getVedioList(int type, int limitPage, int offsetPage) {
		// Also has no @Override, and the parameter named type fills the interface's orderType.
		return vedioDbBizImpl.getVedioList(type, limitPage, offsetPage);
	}

	/**** Chosen *****/
	@Override
	public List<ArticleNews> getChosenList(String startNewsId, int limitPage,
			int offsetPage) {
		return newsListDbBizImpl.getChosenList(startNewsId, limitPage,
				offsetPage);
	}

	@Override
	public void addNewsTopList(List<? extends BaseModel> models) {
		newsListDbBizImpl.addNewsTopList(models);
	}

	@Override
	public void updateNewsIsRead(NewsTopInterface news) {
		newsListDbBizImpl.updateNewsIsRead(news);
	}

	@Override
	public void updateNews(NewsHomeAdapter.AdpNewsHomeInterface news) {
		newsListDbBizImpl.updateNews(news);
	}

	/**** Prefecture *****/
	@Override
	public void getGameList(List<PrefectureList> group) {

		prefectureDbImpl.getGameList(group);

	}

	@Override
	public List<Prefecture> getGameList(int limitCount) {
		return prefectureDbImpl.getGameList(limitCount);
	}

	@Override
	public List<ArticleNews> getGameNewsList(int pid, int limitPage,
			int offsetPage) {
		return prefectureDbImpl.getGameNewsList(pid, limitPage, offsetPage);
	}

	@Override
	public List<Category> getVideoCategoryList(int videoType, int limitPage,
			int offsetPage) {
		return vedioDbBizImpl.getVideoCategoryList(videoType, limitPage, offsetPage);
	}

	@Override
	public void addVideoCategoryList(Group<Category> group, int videoType) {
		vedioDbBizImpl.addVideoCategoryList(group, videoType);
	}

	@Override
	public void addVideoSupportHistory(VideoSupportHistory videoSupportHistory) {
		vedioDbBizImpl.addVideoSupportHistory(videoSupportHistory);

	}

	@Override
	public VideoSupportHistory getVideoSupportHistory(int videoId) {
		return vedioDbBizImpl.getVideoSupportHistory(videoId);
	}

	@Override
	public void addVideoList(Group<Video> group) {
		vedioDbBizImpl.addVideoList(group);
	}

	@Override
	public List<Category> getVideoCategoryListByIds(String videoIds) {
		return vedioDbBizImpl.getVideoCategoryListByIds(videoIds);
	}

	@Override
	public void updateVideoCategoryIsUpdate(Category category) {
		vedioDbBizImpl.updateVideoCategoryIsUpdate(category);
	}

}
