/*
 * Chooses the confirm and cancel button labels from string resources by whether the update is
 * forced, and returns null for a null or invalid config.
 */
package com.common.update.dialog;

import android.content.Context;

import com.common.system.MainApplication;
import com.common.update.entity.UpdateConfig;
import com.allevo.qiyu.R;

public class UpdateDialogUtil {
	
	private static final String TAG = "UpdateManger:" + "UpdateDialogUtil";

	/**
	 * Taken from MainApplication when the class loads, so that context must exist before either
	 * method is first called.
	 */
	private static Context context = MainApplication.getContext();
	
	public static String getSureText(UpdateConfig updateConfig){
		if(updateConfig!=null && updateConfig.isValid()){
			return updateConfig.isForceUpdate() ? context.getString(R.string.force_ok) 
					: context.getString(R.string.optional_ok);
	    }
		return null;
	}
	
	public static String getCancelText(UpdateConfig updateConfig){
		if(updateConfig!=null && updateConfig.isValid()){
			return updateConfig.isForceUpdate() ? context.getString(R.string.force_exit) 
					: context.getString(R.string.optional_exit);
	    }
		return null;
	}
	
}
