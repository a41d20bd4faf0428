/*
 * Declares storage operations for news categories: reading the categories of one type, and saving
 * a new category list for a type.
 */
package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.product.model.Category;

import java.util.List;

public interface CategoryDbService {

	/** 获取栏目列表 */
	public List<Category> getCategoryList(int type);

	public void addCategoryList(List<Category> list);

}
