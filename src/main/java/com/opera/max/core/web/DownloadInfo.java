package com.opera.max.core.web;

/**
 * What is known of one app download carried by the saving service that needs the user's consent:
 * where the package comes from, which app it is for, what to do with it (op and its parameter),
 * the app versions it goes from and to, and the token the service matches the answer with. The
 * optional strings may be empty.
 */
public final class DownloadInfo {
    public final String apkUrl;
    public final String packageName;
    public final int op;
    public final String opParam;
    public final String targetVersionCode;
    public final String sourceVersionCode;
    public final String token;

    public DownloadInfo(String apkUrl, String packageName, int op, String opParam,
            String targetVersionCode, String sourceVersionCode, String token) {
        this.apkUrl = apkUrl;
        this.packageName = packageName;
        this.op = op;
        this.opParam = opParam;
        this.targetVersionCode = targetVersionCode;
        this.sourceVersionCode = sourceVersionCode;
        this.token = token;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" + packageName + " " + sourceVersionCode + "->" + targetVersionCode
                + ", op=" + op + ", url=" + apkUrl + "}";
    }
}
