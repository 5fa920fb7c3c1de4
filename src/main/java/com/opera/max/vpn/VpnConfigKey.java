package com.opera.max.vpn;

/**
 * Names of the remote config's switches read with VpnRemoteConfig.optBoolean; the name is the
 * payload key.
 */
public enum VpnConfigKey {
    /**
     * Makes the package query use SMS even for China Telecom.
     */
    forceUseSmsQuery
}
