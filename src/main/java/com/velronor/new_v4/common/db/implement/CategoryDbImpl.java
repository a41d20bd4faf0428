/*
 * Stores news categories in the _news_category table. It reads a type's categories back in their
 * saved order, and replaces a type's category set with a new list.
 */
package com.velronor.new_v4.common.db.implement;

import com.velronor.new_v4.common.db.BaseModelTool;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.CategoryDbService;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.CategoryDb;

import java.util.List;

public class CategoryDbImpl implements CategoryDbService {

	@Override
	public List<Category> getCategoryList(int type) {
		return DBUtil.getModelList(Category.class,
				BaseModelTool.getAllFieldList(Category.class),
				"_news_category", "type=" + type + " order by sort");
	}

	@Override
	public void addCategoryList(List<Category> list) {
		Category category;
		StringBuffer cids = new StringBuffer();
		int length = list.size();
		for (int i = 0; i < length; i++) {
			category = list.get(i);
			// The list position becomes the sort value, so getCategoryList returns categories in
			// the order they were saved; for example, the third item gets sort 2.
			category.setSort(i);
			DBUtil.replaceModel("_news_category", BaseModelTool
					.getContentValues(category, Category.class
							.getDeclaredFields(),CategoryDb.class.getDeclaredFields()));
			// Collects the written cids, for example "3,7,9,"; the trailing comma is cut off
			// before the delete.
			cids.append(category.getCid() + ",");
		}
		// An empty list skips the delete, since there is no type to read and the id list would be
		// empty; stored rows then stay as they were.
		if (length > 0) {
			// Removes rows of the first item's type whose cid is not in the new list. The table
			// then matches the list for that type, which assumes every item shares that type.
			DBUtil.delete("_news_category", "type=" + list.get(0).getType()
					+ " and cid not in(" + cids.substring(0, cids.length() - 1)
					+ ")", null);
		}
	}
}
