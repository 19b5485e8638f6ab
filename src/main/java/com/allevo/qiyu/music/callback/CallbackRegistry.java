/*
 * Lets a component receive the media service it will use.
 */
package com.allevo.qiyu.music.callback;

import com.allevo.qiyu.music.aidl.MediaService;

public interface CallbackRegistry {
	/**
	 * 传入媒体服务。
	 * @param service
	 */
	public void register(MediaService service);

}
