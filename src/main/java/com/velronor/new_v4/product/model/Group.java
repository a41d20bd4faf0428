/*
 * An ArrayList that also carries the server's paging metadata, which hasMore uses to decide
 * whether another page can be loaded.
 */
package com.velronor.new_v4.product.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * @Description 分页列表：page、size、count 来自服务器列表的属性
 */
public class Group<T> extends ArrayList<T> {
	private int page;
	private int size;
	private int count;

	public Group() {
	}

	public Group(Collection<? extends T> c) {
		super(c);
	}

	/**
	 * More pages remain while page * size is below count.
	 */
	public boolean hasMore() {
		// For example, page 2 × size 20 = 40 < 45 gives true, while page 3 gives 60 ≥ 45 and
		// returns false. A count of zero, including an unset one, always gives false.
		return page * size < count;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
