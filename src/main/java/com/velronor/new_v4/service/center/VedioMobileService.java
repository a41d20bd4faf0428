/*
 * Declares paged video queries by category or by hot flag, and a count update that returns no
 * value.
 */
package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.VedioNews;
import com.velronor.new_v4.product.model.Video;

public interface VedioMobileService {
    /**
     * These overloads differ by the orderType argument and return VedioNews versus Video
     * groups.
     */
    TaskResult<Group<VedioNews>> findVediosByCategory(int cid, int orderType, int page, int pageSize);
    TaskResult<Group<Video>> findVediosByCategory(int categoryId, int page, int pageSize);
    /**
     * Carries no payload, since Void has no value other than null.
     */
    TaskResult<Void> updateCount(int vid,int type);
    TaskResult<Group<Video>> findVideoByisHot(int page, int pageSize);
}
