/*
 * Common contract for top-news list items: id, type constant, title and a readable and writable
 * read flag.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.product.adapter.NewsTopAdapter;

import java.io.Serializable;

public interface NewsTopInterface extends NewsTopAdapter.AdpNewsTopInterface,Serializable {
	public int getNewsId();
	public int getNewsType();
	public String getTitle();
	public int getIsRead();
	public void setIsRead(int isRead);
}
