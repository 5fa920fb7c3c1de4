package com.opera.max.core;

/**
 * The network profiles the saving engine can be tuned for, offered on the debug screen.
 */
public enum ProfileType {
    AUTO,
    WIFI,
    MOBILE
}
