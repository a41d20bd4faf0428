/*
 * Combines the per-feature service interfaces into one type, so a single implementation answers
 * all mobile calls.
 */
package com.velronor.new_v4.service.center;

public interface MobileService extends CategoryMobileService, CommentMobileService, NewsMobileService, ImageNewsMobileService, MemberMobileService, VersionMobileService,ImpluseMobileService,VedioMobileService,FeedbackMobileService,PrefectureMobileService,AppRecommendMobileService{
}
