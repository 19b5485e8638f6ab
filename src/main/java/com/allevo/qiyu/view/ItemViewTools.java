/*
 * Maps a row type number to a new view: 0 feed, 1 comment, 2 no-more-comments, 3 comment title.
 * Any other number, or a constructor that throws, yields an EmptyItemView. The caller therefore
 * never gets null, but it must cast the Object it gets back.
 */
package com.allevo.qiyu.view;

import android.content.Context;

import com.common.log.DLog;

/**
 * 构建View
 * 给定ItemView类型， new一个View
 */
public class ItemViewTools {
	/**
	 * 通过给定的类型,获取对应的ItemView
	 * @param context
	 * @param type
     * @return
     */
	public static Object getView(Context context,int type){
		Object itemView = null;
		try{
			switch (type){
				// 发现动态
				case 0:
					itemView = new FindFeedView(context);
					break;
				// 评论
				case 1:
					itemView = new CommentItemView(context);
					break;
				// 没有更多评论
				case 2:
					itemView = new CommentNoMoreView(context);
					break;
				// 评论标题
				case 3:
					itemView = new CommentTitleView(context);
					break;
				default:
					itemView = new EmptyItemView(context);
					break;
			}
		}catch (Exception e){
			// The failure is logged and swallowed, and itemView stays null.
			DLog.e("ItemViewTools",e);
		}
		// Catches the case where a constructor threw before anything was assigned.
		if(itemView == null){
			itemView = new EmptyItemView (context);
		}

		return itemView;
	}

}
