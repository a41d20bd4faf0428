/*
 * Hands out one shared DbService. It creates a DbImpl on the first call and returns that same
 * object on later calls.
 */
package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.common.db.implement.DbImpl;

public class DbBizManager {

	public static DbService instance;

	public static DbService getInstance() {
		if (instance == null) {
			instance = new DbImpl();
		}
		return instance;
	}

}
