/*
 * Group that pairs each group position with an int time, added in call order and read by index.
 */
package com.velronor.new_v4.product.model;

import java.util.ArrayList;

/**
 * @Description  推送新闻封装分组
 */
public class PushGroup<T> extends Group<T>{
	private ArrayList<Integer>timeList = new ArrayList<Integer>();//每个元素对应相应分组
	public void addTime(int time){
		timeList.add(time);
	}
	public int getTime(int position){
		return timeList.get(position);
	}
}
