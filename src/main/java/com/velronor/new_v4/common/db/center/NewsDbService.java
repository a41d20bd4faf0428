/*
 * Declares storage operations for article news. These are paged chosen lists that start from a
 * news id, saving top-news models, and updating the read state or other fields of a news item
 * shown through the home adapter.
 */
package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.NewsTopInterface;

import java.util.List;

public interface NewsDbService {
	public List<ArticleNews> getChosenList(String startNewsId, int limitPage,
			int offsetPage);

	public void addNewsTopList(List<? extends BaseModel> models);

	public void updateNewsIsRead(NewsTopInterface news);

	public void updateNews(NewsHomeAdapter.AdpNewsHomeInterface news);

}
