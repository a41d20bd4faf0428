/*
 * Persists and queries news records. Top-list items are written through DbBizManager, chosen
 * articles are paged out of _news_article, and single items are updated in the table named after
 * their runtime class. Field lists are gathered by reflection. If a named field lookup fails, the
 * exception is printed and a null entry is passed on instead of stopping the write.
 */
package com.velronor.new_v4.common.db.implement;

import android.text.TextUtils;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.BaseModelTool;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.db.center.NewsDbService;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.NewsTopCommon;
import com.velronor.new_v4.product.model.NewsTopInterface;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 新闻模块
 */
public class NewsDbImpl implements NewsDbService {


    @Override
    public void addNewsTopList(List<? extends BaseModel> list) {
        Field[] topFields = null;
        try {
            // Only the topImage field of NewsTopCommon goes into the extra field group handed to
            // replaceModelList.
            topFields = new Field[]{NewsTopCommon.class.getDeclaredField("topImage")};
        } catch (Exception e) {
            e.printStackTrace();
        }
        DbBizManager.getInstance().replaceModelList(list, new Field[][]{topFields});
    }


    @Override
    public List<ArticleNews> getChosenList(String notInNewsId, int pageSize, int startPage) {

        // Limit and offset are both scaled by ten: pageSize 1 and startPage 3 give "limit 10
        // offset 30".
        String sqlLimit = " order by createTime desc limit " + 10 * pageSize + " offset " + 10 * startPage;
        String sqlWhere;
        // notInNewsId must end in a comma, which substring drops, so "4,9," becomes "not in(4,9)".
        // A null or empty value skips the exclusion. In both cases only articles with prefectureId
        // 0 are returned.
        if (!TextUtils.isEmpty(notInNewsId)) {
            // 去掉末尾的逗号
            sqlWhere = " where newsId not in(" + notInNewsId.substring(0, notInNewsId.length() - 1) + ") and prefectureId=0" + sqlLimit;
        } else {
            sqlWhere = " where prefectureId=0" + sqlLimit;
        }

        return DBUtil.getModelListBySQL(ArticleNews.class, BaseModelTool.getAllFieldList(ArticleNews.class), "select * from _news_article" + sqlWhere, null);
    }

    @Override
    public void updateNewsIsRead(NewsTopInterface model) {
        Field[] isReadField = null;
        try {
            isReadField = new Field[]{NewsTopCommon.class.getDeclaredField("isRead")};
        } catch (Exception e) {
            e.printStackTrace();
        }
        Class<?> c = model.getClass();
        // The model must extend BaseModel or the cast throws ClassCastException. The fields its
        // class declares are written, plus the isRead field of NewsTopCommon.
        DBUtil.update(BaseModelTool.getTableName(c), BaseModelTool.getContentValues((BaseModel) model, c.getDeclaredFields(), isReadField));
    }

    @Override
    public void updateNews(NewsHomeAdapter.AdpNewsHomeInterface model) {
        Class<?> c = model.getClass();
        // Takes the same path as updateNewsIsRead, but writes only the fields declared on the
        // model's own class.
        DBUtil.update(BaseModelTool.getTableName(c), BaseModelTool.getContentValues((BaseModel) model, new Field[][]{c.getDeclaredFields()}));
    }

}
