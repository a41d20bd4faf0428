/*
 * Stores messages in _iunews_message and reads or deletes them either all at once or by a type and
 * createTime pair. In getMessage and deleteMessage a null argument means every row. Otherwise
 * getMessage parses the pair from a comma-separated tag such as "3, 1500", while deleteMessage
 * takes both values from the message itself.
 */
package com.velronor.new_v4.common.db.implement;

import com.velronor.new_v4.common.db.BaseModelTool;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.IuMessageDbService;
import com.velronor.new_v4.product.model.IuMessage;

import java.lang.reflect.Field;
import java.util.List;

/**
 * IU消息
 */
public class IuMessageDbImpl implements IuMessageDbService {

    @Override
    public void addMessage(IuMessage message) {
        // Column values come from the fields declared on IuMessage.
        DBUtil.replaceModel("_iunews_message", BaseModelTool.getContentValues(message, new Field[][]{IuMessage.class.getDeclaredFields()}));
    }

    @Override
    public List<IuMessage> getMessage(String tag) {
        List<IuMessage> result;
        if(tag == null){
            result = DBUtil.getModelList(IuMessage.class, BaseModelTool.getAllFieldList(IuMessage.class), "_iunews_message", null);
        }else {
            // The tag must contain a comma, or parts[1] throws ArrayIndexOutOfBoundsException.
            // Both parts are trimmed and bound as query arguments.
            String [] parts = tag.split(",");
            result = DBUtil.getModelListBySQL(IuMessage.class, BaseModelTool.getAllFieldList(IuMessage.class),
                    "select * from _iunews_message where type=? and createTime=?",
                    new String[]{parts[0].trim(), parts[1].trim()});
        }
        return result;
    }

    @Override
    public void deleteMessage(IuMessage message) {
        if(message == null){
            // A null message clears the whole table.
            DBUtil.delete("_iunews_message",null,null);
        }else {
            DBUtil.delete("_iunews_message", "type="+message.getType()+" and createTime="+message.getCreateTime(),null);
        }
    }
}
