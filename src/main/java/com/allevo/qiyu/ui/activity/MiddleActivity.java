/*
 * Acts as an invisible hop for incoming links. It reads the link properties passed in the intent,
 * opens the detail screen that matches the link's type with the link's id, and then finishes in
 * every case, whether or not anything was opened.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;

public class MiddleActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 if (getIntent() != null) {
			 LinkProperties linkProperties =  getIntent().getParcelableExtra("lmLinkProperties");
			 if (linkProperties != null) {
				 Log.d("a", "linkProperties != null) ");
				 HashMap<String, String> map = linkProperties.b();
				 String type = map.get("name");
				 String id = map.get("id");
				 Log.d("a", "linkProperties," + "name=" + (TextUtils.isEmpty(type) ? "" : type) + " ,id=" + ((TextUtils.isEmpty(id) ? "" : id)));
				 //跳转界面
				 if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
					switch (type) {
					case "film"://电影
						SwitchPageUtils.openMovieDetailsActivity(this, id);
						break;
					case "comment"://评论
						SwitchPageUtils.openMovieCommentDetailActivity(this, id);
						break;
					case "actor"://影人
						SwitchPageUtils.openPersonDetailActivity(this, id);
						break;
					case "subject"://榜单
						SwitchPageUtils.jumpSubjectDetailActivity(this, id, "");
						break;
					case "video"://视频
						SwitchPageUtils.openCsVideoDetailsActivity(this, id);
						break;
					case "article"://文章
						SwitchPageUtils.jumpArticleDetailActivity(this, id);
						break;
					case "topic"://话题
						// Topic ids go to the source detail screen with "5" as the extra argument.
						SwitchPageUtils.jumpSourceDetailActivity(this, id, "5");
					default :
						break;
					}
					
				 }
			} else {
				Log.d("a", "linkProperties == null) ");
			}
		}
		// Runs on every path, so this activity does not remain on screen after handing off the
		// link.
		finish();
	}
}
