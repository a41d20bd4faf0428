/*
 * Pairs an image column's cid and name with its list of ImageNews. setList keeps the given list
 * reference, so later changes to that list show through getList.
 */
package com.velronor.new_v4.product.model;

import java.util.List;

/**
 * @Description 一个图片栏目及其图集
 */
public class ImageNewsList {
	private int cid;
	private String name;
	private List<ImageNews> list;

	public int getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public List<ImageNews> getList() {
		return list;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setList(List<ImageNews> list) {
		this.list = list;
	}
}
