package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.IuMember;

/**
 * Every call, logout included, yields an IuMember result; login also takes a token.
 */
public interface MemberMobileService {
	TaskResult<IuMember> register(String userName, String pwd, String phone, String email, String orgId);
	TaskResult<IuMember> login(String userName, String pwd, String token, String userId);
	TaskResult<IuMember> updateMember(String nickName, String picId, String pushSet, String sex, String orgId);
	TaskResult<IuMember> logout(String userId);
}
