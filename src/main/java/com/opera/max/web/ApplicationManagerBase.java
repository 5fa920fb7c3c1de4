package com.opera.max.web;

/**
 * What the stored apps need from the manager that keeps them: the shared-user entries that
 * group the packages running under one Linux user.
 */
public abstract class ApplicationManagerBase {
    /**
     * The shared-user entry for the package's shared user id, created and stored when it does not
     * exist yet, with the package added to it. Null for a package without a shared user id.
     */
    protected abstract SharedApp getOrCreateApp(PackageApp packageApp);

    /**
     * The shared-user entry with this key, or null; never creates one.
     */
    protected abstract SharedApp findSharedApp(String key);
}
