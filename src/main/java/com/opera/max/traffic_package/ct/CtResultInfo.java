package com.opera.max.traffic_package.ct;

/**
 * The verification SMS the China Telecom API asks for: the number it goes to and its text.
 */
public final class CtResultInfo {
    public final String number;
    public final String content;

    public CtResultInfo(String number, String content) {
        this.number = number;
        this.content = content;
    }
}
