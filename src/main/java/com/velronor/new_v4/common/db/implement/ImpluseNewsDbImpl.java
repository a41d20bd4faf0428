/*
 * Reads, updates and purges rows of the _news_impluse table through DBUtil, mapping each row onto
 * ImpluseNews by the fields BaseModelTool lists for that class. Each method is one independent
 * call, so they share no state and need no call order. The purge binds the current time in seconds
 * (System.currentTimeMillis()/1000) and removes status 1 rows whose availableDate is earlier than
 * that.
 */
package com.velronor.new_v4.common.db.implement;

import com.velronor.new_v4.common.db.BaseModelTool;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.ImpluseNewsDbService;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.ImpluseNewsDb;

import java.lang.reflect.Field;
import java.util.List;

public class ImpluseNewsDbImpl implements ImpluseNewsDbService {

    /**
     * 获取即时快讯
     *
     * @param status
     * @param pageSize
     * @param startPage
     * @return
     */
    @Override
    public List<ImpluseNews> getImpluseNewsList(int status, int pageSize, int startPage) {
        // Only rows with the given status are returned, newest availableDate first, and both
        // paging values are multiplied by ten: pageSize 2 and startPage 1 give "limit 20 offset
        // 10".
        return DBUtil.getModelList(ImpluseNews.class, BaseModelTool.getAllFieldList(ImpluseNews.class), "_news_impluse",
                "status=" + status + " order by availableDate desc" +
                        " limit " + pageSize * 10 + " offset " + startPage * 10);
    }

    @Override
    public List<ImpluseNews> getScheduleList() {
        // Returns every status 1 row flagged with isSchedule=1, newest first, with no limit.
        return DBUtil.getModelList(ImpluseNews.class, BaseModelTool.getAllFieldList(ImpluseNews.class), "_news_impluse",
                "status=1 and isSchedule=1 order by availableDate desc");
    }

    @Override
    public void updateImpluseNews(ImpluseNews impluseNews) {
        // Only the fields declared on ImpluseNewsDb are written, to the row whose kid equals the
        // item's kid.
        DBUtil.update("_news_impluse", BaseModelTool.getContentValues(impluseNews,new Field[][]{ImpluseNewsDb.class.getDeclaredFields()}), "kid=" + impluseNews.getKid(), null);
    }

    /**
     * 删除已经过期的快讯
     */
    @Override
    public void deleteImpluseNewsList() {
        //清除小于当前时间的快讯
        DBUtil.delete("_news_impluse", "availableDate<? and status=1", new String[]{String.valueOf(System.currentTimeMillis()/ 1000)});

    }
}
