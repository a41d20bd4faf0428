/*
 * Extends NewsTopCommon with a gallery's album image list and a read-time string, and hands that
 * list to CycleReplaceInterface callers through getModelList.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.CycleReplaceInterface;

import java.lang.reflect.Field;
import java.util.List;

/**
 * @Description 图集相册集合
 */
public class ImageNewsNoDb extends NewsTopCommon implements CycleReplaceInterface{
	private List<AlbumImage> albumImages;//子集
	private String isReadTime;//是否阅读的时间

	public List<AlbumImage> getAlbumImages() {
		return albumImages;
	}
	public void setAlbumImages(List<AlbumImage> albumImages) {
		this.albumImages = albumImages;
	}
	@Override
	public List<? extends BaseModel> getModelList() {
		// Stamps each image's sort with its list index before returning the list, so a three-image
		// album gets sorts 0, 1 and 2; a null list throws NullPointerException here.
		for(int i=0;i<albumImages.size();i++){
			albumImages.get(i).setSort(i);
		}
		return albumImages;
	}
	@Override
	public Field[][] getFieldParams() {
		return null;
	}
	public String getIsReadTime() {
		return isReadTime;
	}
	public void setIsReadTime(String isReadTime) {
		this.isReadTime = isReadTime;
	}
}
