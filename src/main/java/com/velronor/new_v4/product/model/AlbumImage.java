/*
 * One album image, persisted in _news_albumimage through BaseModel. Only url, descriptions and
 * imageNewsId have getters; type and sort can only be set. FetchImageDialog builds one holding
 * just a url.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.TableDescription;

/**
 * @Description 图集中的一张图片
 */
@TableDescription(name = "_news_albumimage")
public class AlbumImage extends BaseModel {
	private int imageNewsId;//所属图集（专区相册为专区id）
	/**
	 * The only field that FetchImageDialog fills in.
	 */
	private String url;//大图地址
	private String type;//专区相册为5
	private int sort;//图集内顺序
	private String descriptions;//图片说明

	public int getImageNewsId() {
		return imageNewsId;
	}

	public String getUrl() {
		return url;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageNewsId(int imageNewsId) {
		this.imageNewsId = imageNewsId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
