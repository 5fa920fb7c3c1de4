package com.opera.max.core.sdk;

/**
 * Told by the PackageQueryManager module what it has for the bound clients of the package query
 * service.
 */
public interface PackageQueryListener {
    /**
     * A text for the clients, such as the carrier's answer to an SMS sent with sendQuery.
     */
    void onMessage(String message);

    /**
     * A query of the slot's package ended.
     *
     * @param error the error's name (NO_ERROR when it succeeded)
     * @param uuid the query server's id of the parse, or null
     * @param remaining what is left of the whole package, in KB, or -1 when not known
     */
    void onResult(int slot, String error, String uuid, long remaining);
}
