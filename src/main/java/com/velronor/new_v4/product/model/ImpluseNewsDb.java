/*
 * Adds an isSchedule reservation flag to NewsTopCommon for gift-pack items; this value has no
 * table column.
 */
package com.velronor.new_v4.product.model;

/**
 * @Description   礼包中添加是否预约[数据库字段在表中无存在]
 */
public class ImpluseNewsDb extends NewsTopCommon {
	private int isSchedule;

	public int getIsSchedule() {
		return isSchedule;
	}

	public void setIsSchedule(int isSchedule) {
		this.isSchedule = isSchedule;
	}
}
