/*
 * Declares one call that fetches the latest app version details.
 */
package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.AppVersion;

public interface VersionMobileService {
	TaskResult<AppVersion> updateVersion(); // app更新
}
