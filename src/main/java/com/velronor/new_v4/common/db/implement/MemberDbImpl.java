/*
 * Keeps member data in _iunews_member. Adding a member first empties the table, so later reads
 * return only what the latest add wrote.
 */
package com.velronor.new_v4.common.db.implement;

import com.velronor.new_v4.common.db.BaseModelTool;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.MemberDbService;
import com.velronor.new_v4.product.model.IuMember;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 操作用户数据库实现
 */
public class MemberDbImpl implements MemberDbService {
    @Override
    public void addMember(IuMember member) {
        //添加用户数据之前先清除其他用户信息
        DBUtil.delete("_iunews_member",null,null);
        // This runs after the delete; in the other order the member just stored would be removed.
        DBUtil.replaceModel("_iunews_member", BaseModelTool.getContentValues(member, new Field[][]{IuMember.class.getDeclaredFields()}));
    }

    @Override
    public List<IuMember> getMemberList() {
        // Returns every row, with no filter or ordering.
        return DBUtil.getModelList(IuMember.class, BaseModelTool.getAllFieldList(IuMember.class), "_iunews_member", null);
    }
}
