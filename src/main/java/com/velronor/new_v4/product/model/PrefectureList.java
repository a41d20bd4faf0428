/*
 * Pairs a prefecture category's cid and name with its list of Prefecture. setList keeps the given
 * list reference.
 */
package com.velronor.new_v4.product.model;

import java.util.List;

/**
 * @Description 一个专区分类及其专区
 */
public class PrefectureList {
	private int cid;
	private String name;
	private List<Prefecture> list;

	public int getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public List<Prefecture> getList() {
		return list;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setList(List<Prefecture> list) {
		this.list = list;
	}
}
