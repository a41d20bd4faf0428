/*
 * Reads prefecture entries from _news_prefecture and their articles from _news_article. One
 * overload fills each supplied group in place, with one query per group. The other chooses the
 * query shape from a module type. Articles are paged by prefectureId.
 */
package com.velronor.new_v4.common.db.implement;

import com.velronor.new_v4.common.db.BaseModelTool;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.PrefectureDbService;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.new_v4.product.model.PrefectureList;

import java.util.List;

/**
 * 周边模块
 */
public class PrefectureDbImpl implements PrefectureDbService {

    @Override
    public void getGameList(List<PrefectureList> list) {
        for (PrefectureList group : list) {
            // Up to 20 rows whose cid matches the group, newest time first, become the group's
            // list.
            List<Prefecture> data = DBUtil.getModelList(Prefecture.class, BaseModelTool.getAllFieldList(Prefecture.class), "_news_prefecture", "cid=" + group.getCid() + " order by " +
                    "time desc limit 20");
            group.setList(data);
        }
    }

    @Override
    public List<Prefecture> getGameList(int moduleType) {
        String sql = "select * from _news_prefecture";
        // Type 0 returns all rows newest first, and type 1 the four newest rows with isHot=1. Any
        // other value adds no clause and returns the whole table unordered.
        switch (moduleType) {
            case 0:
                sql += " order by time desc";
                break;
            case 1:
                sql += " where isHot=1 order by time desc limit 4";
                break;
        }
        return DBUtil.getModelListBySQL(Prefecture.class, BaseModelTool.getAllFieldList(Prefecture.class), sql, null);
    }

    @Override
    public List<ArticleNews> getGameNewsList(int id, int pageSize,int startPage) {
        // Paging is scaled by ten: pageSize 2 and startPage 0 give "limit 20 offset 0", newest
        // createTime first.
        String sqlLimit = " order by createTime desc limit " + 10 * pageSize + " offset " + 10 * startPage;
        return DBUtil.getModelList(ArticleNews.class, BaseModelTool.getAllFieldList(ArticleNews.class), "_news_article", "prefectureId=" + id + sqlLimit);
    }
}
