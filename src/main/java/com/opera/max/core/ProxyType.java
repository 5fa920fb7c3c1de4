package com.opera.max.core;

/**
 * The kinds of proxy the saving engine can send traffic through, offered on the debug screen.
 */
public enum ProxyType {
    DIRECT,
    HTTP,
    SOCKS
}
