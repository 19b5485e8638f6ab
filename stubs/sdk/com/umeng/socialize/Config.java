// Stand-in for the Umeng social SDK's settings: the Sina redirect URL.
package com.umeng.socialize;

public class Config {

    public static String REDIRECT_URL = "";
}
