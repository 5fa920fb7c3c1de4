package com.opera.max.wifi;

public enum WifiStep {
    SCANNING, // 开始扫描
    FINISHED_SCAN, // 完成扫描
    QUERYING, // 正在查询
    FINISHED_QUERY, // 完成查询
    CONNECTING, // 正在连接
    FINISHED_CONNECT, // 完成连接
    IDLE; // 空闲状态

    /**
     * True for the FINISHED_* steps and IDLE, false while scanning, querying or connecting.
     */
    public final boolean isFinished() {
        return this != SCANNING && this != QUERYING && this != CONNECTING;
    }
}
