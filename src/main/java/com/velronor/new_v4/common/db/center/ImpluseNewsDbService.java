/*
 * Declares storage operations for ImpluseNews records: paged reads by type, a schedule list,
 * updating one record and deleting the stored list.
 */
package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.product.model.ImpluseNews;

import java.util.List;

public interface ImpluseNewsDbService {

	/** 分页获取脉冲数据 */
	public List<ImpluseNews> getImpluseNewsList(int type, int limitPage,
			int offsetPage);

	public List<ImpluseNews> getScheduleList();

	public void updateImpluseNews(ImpluseNews news);

	public void deleteImpluseNewsList();

}
