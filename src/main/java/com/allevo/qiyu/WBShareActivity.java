/*
 * Inherits all Weibo share callback handling from its superclass.
 */
package com.allevo.qiyu;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
