/*
 * Declares saving an IuMember and reading back the stored members.
 */
package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.product.model.IuMember;

import java.util.List;

public interface MemberDbService {

	public void addMember(IuMember member);

	public List<IuMember> getMemberList();

}
