package com.opera.max.ui;

public enum PageId {
    None,
    //首页
    HomePage,
    //首页 隐藏安装入口
	HomePagePackageMgr,
    //睡眠模式
    SleepModeCard,
    //加速
    EnableSaving,
    //锁屏
    ScreenLock,
    //软件管理
    PackageUsage,
    //附近伪AP
    FreeWifi,
    //升级失败页面
    UpgradeFailed,
    //本月流量
    DailyTimeline,
    //个人中心
    UserCenter,
    //沟通
    DrarinoConversationActivity,
    //设置（关于）
    SettingsActivity;

    /**
     * ordinal * 100 + 1, so None gives 1 and HomePage gives 101. Reordering the constants changes
     * every code.
     */
    public int getRequestCode() {
        return ordinal() * 100 + 1;
    }

    /**
     * Like getRequestCode, but a launch that clears the task gets a code of its own (50 higher),
     * so its PendingIntent is not shared with the plain launch of the same page.
     */
    public int getRequestCode(boolean clearTask) {
        return getRequestCode() + (clearTask ? 50 : 0);
    }
}
