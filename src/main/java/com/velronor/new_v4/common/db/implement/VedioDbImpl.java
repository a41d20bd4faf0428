/*
 * Stores and queries video data: videos in _news_video, video albums in _news_category, and
 * support history in _video_support_history. Queries are built as SQL strings and mapped by
 * reflection onto the model classes. Writes go through DBUtil.replaceModel one row at a time,
 * except updateVideoCategoryIsUpdate, which changes a single column. Album rows carry the
 * videoType stamped on them when added, and getVideoCategoryList filters on it. Albums are
 * therefore found only under the videoType they were added with.
 */
package com.velronor.new_v4.common.db.implement;

import android.content.ContentValues;

import com.velronor.new_v4.common.db.BaseModelTool;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.VedioDbService;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.CategoryDb;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.VedioNews;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.product.model.VideoSupportHistory;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 视频数据库操作实体
 */
public class VedioDbImpl implements VedioDbService {

    /**
     * 获取视频
     */
    @Override
    @Deprecated
    public List<VedioNews> getVedioList( int flag, int pageSize, int startPage) {
        String sqlLimit;
        // Flag 2 orders by count. Flag 1 and any other value order by createTime, newest first.
        switch (flag) {
            case 1: //最新的放前面
                sqlLimit = " order by createTime desc limit ";
                break;
            case 2://最热的放前面
                sqlLimit = " order by count desc limit ";
                break;
            default:
                sqlLimit = " order by createTime desc limit ";
                break;
        }
        // With pageSize 1 and startPage 2 the clause ends "limit 10 offset 20".
        sqlLimit += 10 * pageSize + " offset " + 10 * startPage;
        return DBUtil.getModelListBySQL(VedioNews.class, BaseModelTool.getAllFieldList(VedioNews.class), "select * from _news_video" + sqlLimit, null);
    }

    /**
     * 获取视频中的专辑
     */
    @Override
    public List<Category> getVideoCategoryList(int videoType,int pageSize, int startPage) {
        String sqlLimit;
        // Only album rows with type 4 are selected. The query has no order by, so page order is
        // whatever the database returns.
        sqlLimit = " where type=4";

        sqlLimit += " and videoType=" + videoType;

        sqlLimit += " limit " + pageSize * 10 + " offset " + startPage * 10;
        return DBUtil.getModelListBySQL(Category.class, BaseModelTool.getAllFieldList(Category.class), "select * from _news_category" + sqlLimit, null);
    }

    @Override
    public List<Category> getVideoCategoryListByIds(String strIds) {
        // strIds is inserted verbatim into the in list and must be comma-separated ids: "5,9"
        // gives "cid in (5,9 )".
        String sqlLimit = " where cid in (" + strIds + " )";
        return DBUtil.getModelListBySQL(Category.class, BaseModelTool.getAllFieldList(Category.class), "select * from _news_category" + sqlLimit, null);
    }

    /**
     * 向数据库添加视频中的专辑信息
     *
     */
    @Override
    public void addVideoCategoryList(Group<Category> categories, int videoType) {
        for (Category category : categories) {
            // The videoType is set before the write so the stored row matches
            // getVideoCategoryList's filter.
            category.setVideoType(videoType);
            // Fields declared on both Category and CategoryDb are written.
            DBUtil.replaceModel("_news_category", BaseModelTool.getContentValues(category, Category.class.getDeclaredFields(), CategoryDb.class.getDeclaredFields()));
        }
    }

    @Override
    public void addVideoSupportHistory(VideoSupportHistory model) {
        DBUtil.replaceModel("_video_support_history", BaseModelTool.getContentValues(model, new Field[][]{VideoSupportHistory.class.getDeclaredFields()}));
    }

    @Override
    public VideoSupportHistory getVideoSupportHistory(int videoId) {
        List<VideoSupportHistory> list = DBUtil.getModelList(VideoSupportHistory.class, BaseModelTool.getAllFieldList(VideoSupportHistory.class)
                , "_video_support_history", " videoId =" + videoId);

        // Only the first matching row is returned. The result is null when the list is null or
        // empty.
        if (list != null && list.size() > 0)
            return list.get(0);
        else
            return null;

    }

    @Override
    public void addVideoList(Group<Video> videoList) {
        for (Video video : videoList) {
            DBUtil.replaceModel("_news_video", BaseModelTool.getContentValues(video, new Field[][]{Video.class.getDeclaredFields()}));
        }
    }

    @Override
    public void updateVideoCategoryIsUpdate(Category category) {

        ContentValues values = new ContentValues();
        // getIsUpdate and getCid must not return null, because intValue and toString are called on
        // them. Only the isUpdate column changes, in the row whose cid is bound.
        values.put("isUpdate", category.getIsUpdate().intValue());
        DBUtil.update("_news_category", values, " cid = ?", new String[]{category.getCid().toString()});
    }
}
