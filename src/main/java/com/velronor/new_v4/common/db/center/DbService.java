/*
 * Joins every storage interface into one type, so callers reach all database operations through a
 * single object.
 */
package com.velronor.new_v4.common.db.center;

public interface DbService extends CommonDbService, CategoryDbService,
		FavoriteDbService, ImageNewsDbService, ImpluseNewsDbService,
		IuMessageDbService, MemberDbService, NewsDbService, PrefectureDbService,VedioDbService {

}
