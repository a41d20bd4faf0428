/*
 * Game zone record mapped to the _news_prefecture table and shown through NewsTopAdapter's item
 * interface. It holds two int ids, cid and prefectureId, plus the zone's name, text, dates and
 * several image references, each with a getter and setter. getTopImage is its adapter hook and
 * returns hotImage. As a result the zone appears in the top list with its hot image, not
 * smallImage or gameImage, and changing those two has no effect there.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.TableDescription;
import com.velronor.new_v4.product.adapter.NewsTopAdapter;

/**
 * @Description  专区类
 */

@TableDescription(name = "_news_prefecture")
public class Prefecture extends BaseModel implements NewsTopAdapter.AdpNewsTopInterface {

    private int cid;//专区id
    private int isHot;//是否热门
    private String name;//专区名称
    private String tableau;//专区截屏图(多个图片以,分开)
    private String yieldly;//出品地区
    private String producer;//制作公司
    private String summary;//专区介绍
    private String time;//专区创建时间 
    private String smallImage;//专区小图
    private String gameImage;//改版后为专区大图
    private String hotImage;//专区热门图
    private int isUpdate;//是否更新(0,不更新  3,取值为3天内时间戳)
    /**
     * Separate from cid; nothing in this class copies one into the other, so each must be set on
     * its own.
     */
    private int prefectureId;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTableau() {
        return tableau;
    }

    public void setTableau(String tableau) {
        this.tableau = tableau;
    }

    public String getYieldly() {
        return yieldly;
    }

    public void setYieldly(String yieldly) {
        this.yieldly = yieldly;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getGameImage() {
        return gameImage;
    }

    public void setGameImage(String gameImage) {
        this.gameImage = gameImage;
    }

    public String getHotImage() {
        return hotImage;
    }

    public void setHotImage(String hotImage) {
        this.hotImage = hotImage;
    }

    public int getPrefectureId() {
        return prefectureId;
    }

    public void setPrefectureId(int prefectureId) {
        this.prefectureId = prefectureId;
    }

    /**
     * Returns the hot image, so a zone whose hotImage is unset gives the adapter null even when
     * smallImage or gameImage is filled.
     */
    @Override
    public String getTopImage() {
        return hotImage;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }
}
