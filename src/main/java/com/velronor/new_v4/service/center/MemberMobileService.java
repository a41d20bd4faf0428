/*
 * Declares account calls for register, login, profile update and logout, each answering with the
 * member wrapped in a TaskResult.
 */
package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.IuMember;

public interface MemberMobileService {
	TaskResult<IuMember> register(String passport, String password, String type, String gender, String nickName);
	TaskResult<IuMember> login(String userName, String password, String type, String token);
	TaskResult<IuMember> updateMember(String memberId, String attents, String tencent, String sina, String pushToken);
	/**
	 * Logout takes only the user id.
	 */
	TaskResult<IuMember> logout(String userId);
}
