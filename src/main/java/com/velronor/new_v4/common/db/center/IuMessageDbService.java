/*
 * Declares adding IuMessage records, reading them by tag and deleting them in local storage.
 */
package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.product.model.IuMessage;

import java.util.List;

public interface IuMessageDbService {

	public void addMessage(IuMessage message);

	public List<IuMessage> getMessage(String tag);

	public void deleteMessage(IuMessage message);

}
