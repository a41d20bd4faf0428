package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Comment;
import com.velronor.new_v4.product.model.Group;

/**
 * 评论服务 根据新闻id封装的评论对象
 *
 */
public interface CommentMobileService {
	
	/**
	 * 更新评论列表
	 * @param type 新闻类型
	 * @param kid 新闻Id
	 * @return 更新评论列表
	 */
	TaskResult<Group<Comment>> getCommentList(String type, String kid, String sort, int page, int size);
	
	/**
	 * 单独对评论内容进行更新
	 * @param commentId 评论id
	 * @return 更新后的评论列表
	 */
	TaskResult<Comment> updateComment(String commentId);
	
	/**
	 * 保存评论
	 * @param type 新闻类型
	 * @param kid 新闻id
	 * @param uid 用户id
	 * @return 返回实体评论对象
	 */
	TaskResult<Comment> addComment(String type, String kid, String content, String uid);
}
