package com.allevo.qiyu.interfaces;

public interface MovieDetailsKeyBoardInterface {

     void isTouchClick();//点击列表是否隐藏键盘（触摸）

    void notifySetWh();//设置键盘的  宽和高 (刷新布局之后在设置)
}
