/*
 * Gift-pack entry mapped to the _news_impluse table and usable as a top-news item. Four fields
 * carry @FieldDescription names that tie them to the shared news columns: kid to newsId, thumb to
 * smallImage, datetime to createTime and status to categoryId. The class declares getters but no
 * setters, so its values are filled in by code outside it.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.FieldDescription;
import com.velronor.new_v4.common.db.TableDescription;

import java.io.Serializable;

/**
 * @Description 礼包
 */
@TableDescription(name="_news_impluse")
public class ImpluseNews extends ImpluseNewsDb implements NewsTopInterface,Serializable{

	@FieldDescription(name = "newsId")
	private int kid;
	private String title;
	@FieldDescription(name = "smallImage")
	private String thumb;
	@FieldDescription(name = "createTime")
	private String datetime;
	@FieldDescription(name = "categoryId")
	private int status;//是否更新(0,不更新 1,更新)
	private int keyType;//礼包码类型(1,线上;2,线下(激活码))
	private String availableDate;//有效期
	private int availableCount;//实际可领数
	@Override
	public int getNewsId() {
		return kid;
	}
	@Override
	public int getNewsType() {
		// Fixed at CategoryType.NEWS_IMPLUSE, value 6, for every instance.
		return CategoryType.NEWS_IMPLUSE;
	}
	public int getKid() {
		return kid;
	}
	@Override
	public String getTitle() {
		return title;
	}
	public String getThumb() {
		return thumb;
	}
	public String getDatetime() {
		return datetime;
	}
	public int getStatus() {
		return status;
	}
	public int getKeyType() {
		return keyType;
	}
	public String getAvailableDate() {
		return availableDate;
	}
	public int getAvailableCount() {
		return availableCount;
	}
	
	
}
