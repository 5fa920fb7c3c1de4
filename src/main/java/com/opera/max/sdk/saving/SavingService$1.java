/*
 * Exposes the saving service's operations to binder clients. Every method except refresh first
 * calls PermissionChecker.isCallerPermitted(), and forwards its arguments unchanged to the held
 * SavingService only if that returns true. A refused call never reaches the service: void methods
 * return at once, and query methods return a fixed fallback value (-1, null, true or false,
 * depending on the method). The stub keeps no state besides the service reference, so any checking
 * or ordering of rules, packages and hosts is left to SavingService.
 */
package com.opera.max.sdk.saving;

import com.opera.max.core.sdk.PermissionChecker;

/**
 * Binder stub whose methods all end at the outer service; it has no lock of its own, so concurrent
 * binder calls reach SavingService unserialized.
 */
final class SavingService$1 extends SavingServiceStub {
    /**
     * Target of every permitted call, set once in the constructor and never reassigned.
     */
    final SavingService service;

    SavingService$1( SavingService service)
    {
        super();
        this.service = service;
    }

    @Override
    public final void startSaving()
    {
        // A refused start is dropped silently, so the void result does not tell the caller whether
        // saving actually started.
        if (PermissionChecker.isCallerPermitted())
            service.startSaving();
    }

    @Override
    public final void stopSaving()
    {
        if (PermissionChecker.isCallerPermitted())
            service.stopSaving();
    }

    @Override
    public final int getSavingState()
    {
        // -1 stands for refusal here, so a caller cannot tell it apart from a service that itself
        // reports -1.
        if (!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return service.getSavingState();
    }

    @Override
    public final int getRuleCount()
    {
        // Same -1 refusal value as getSavingState; a refused caller never sees a count of 0.
        if (!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return service.getRuleCount();
    }

    @Override
    public final void addRule(SavingRule rule)
    {
        // The rule is passed through as received; a refused add leaves the service's rules
        // unchanged.
        if (PermissionChecker.isCallerPermitted())
            service.addRule(rule);
    }

    @Override
    public final void removeRule(SavingRule rule)
    {
        if (PermissionChecker.isCallerPermitted())
            service.removeRule(rule);
    }

    // Runs without the caller permission check.
    @Override
    public final void refresh()
    {
        service.refresh();
    }

    @Override
    public final void enableForPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            service.enableForPackage(packageName);
    }

    @Override
    public final void disableForPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            service.disableForPackage(packageName);
    }

    @Override
    public final void clearBlockedPackages()
    {
        if (PermissionChecker.isCallerPermitted())
            service.clearBlockedPackages();
    }

    @Override
    public final String[] getBlockedPackages()
    {
        // A refused caller gets null rather than an empty array, so clients must null-check before
        // iterating.
        if (!PermissionChecker.isCallerPermitted())
            return null;
        else
            return service.getBlockedPackages();
    }

    @Override
    public final boolean isEnabledForPackage(String packageName)
    {
        // Refusal answers true, so to a caller without permission every package looks enabled.
        if (!PermissionChecker.isCallerPermitted())
            return true;
        else
            return service.isEnabledForPackage(packageName);
    }

    @Override
    public final void addBlockedPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            service.addBlockedPackage(packageName);
    }

    @Override
    public final void removeBlockedPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            service.removeBlockedPackage(packageName);
    }

    @Override
    public final void clearExcludedPackages()
    {
        if (PermissionChecker.isCallerPermitted())
            service.clearExcludedPackages();
    }

    @Override
    public final String[] getExcludedPackages()
    {
        // Like the other list getters, refusal returns null rather than an empty array.
        if (!PermissionChecker.isCallerPermitted())
            return null;
        else
            return service.getExcludedPackages();
    }

    @Override
    public final boolean isPackageAllowed(String packageName)
    {
        // Refusal answers true, so every package looks allowed to an unpermitted caller.
        if (!PermissionChecker.isCallerPermitted())
            return true;
        else
            return service.isPackageAllowed(packageName);
    }

    @Override
    public final void enableForHost(String packageName, String host)
    {
        // Hosts are always keyed together with a package name; both strings are forwarded
        // unchanged.
        if (PermissionChecker.isCallerPermitted())
            service.enableForHost(packageName, host);
    }

    @Override
    public final void disableForHost(String packageName, String host)
    {
        if (PermissionChecker.isCallerPermitted())
            service.disableForHost(packageName, host);
    }

    @Override
    public final void clearHosts()
    {
        if (PermissionChecker.isCallerPermitted())
            service.clearHosts();
    }

    @Override
    public final String[] getHosts()
    {
        if (!PermissionChecker.isCallerPermitted())
            return null;
        else
            return service.getHosts();
    }

    @Override
    public final boolean isEnabledForHost(String packageName, String host)
    {
        // Refusal answers true, matching isEnabledForPackage, so every package and host pair looks
        // enabled.
        if (!PermissionChecker.isCallerPermitted())
            return true;
        else
            return service.isEnabledForHost(packageName, host);
    }

    @Override
    public final void setSavingMode(int mode)
    {
        if (PermissionChecker.isCallerPermitted())
            service.setSavingMode(mode);
    }

    @Override
    public final int getSavingMode()
    {
        // -1 on refusal, as with the other int getters.
        if (!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return service.getSavingMode();
    }

    @Override
    public final void setPackageEnabled(String packageName, boolean enabled)
    {
        if (PermissionChecker.isCallerPermitted())
            service.setPackageEnabled(packageName, enabled);
    }

    @Override
    public final String[] getSavingPackages()
    {
        if (!PermissionChecker.isCallerPermitted())
            return null;
        else
            return service.getSavingPackages();
    }

    @Override
    public final boolean isPackageBlocked(String packageName)
    {
        // Refusal answers false, so nothing looks blocked; this is the opposite default from
        // isEnabledForPackage.
        if (!PermissionChecker.isCallerPermitted())
            return false;
        else
            return service.isPackageBlocked(packageName);
    }

    @Override
    public final void setSavingEnabled(boolean enabled)
    {
        if (PermissionChecker.isCallerPermitted())
            service.setSavingEnabled(enabled);
    }

    @Override
    public final boolean isSavingEnabled()
    {
        // Refusal reports saving as disabled whatever the real setting is.
        if (!PermissionChecker.isCallerPermitted())
            return false;
        else
            return service.isSavingEnabled();
    }

    @Override
    public final void addExcludedPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            service.addExcludedPackage(packageName);
    }

    @Override
    public final void removeExcludedPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            service.removeExcludedPackage(packageName);
    }

    @Override
    public final void clearPendingPackages()
    {
        if (PermissionChecker.isCallerPermitted())
            service.clearPendingPackages();
    }

    @Override
    public final String[] getPendingPackages()
    {
        // Null on refusal, like every other String[] getter here.
        if (!PermissionChecker.isCallerPermitted())
            return null;
        else
            return service.getPendingPackages();
    }

    @Override
    public final boolean isPackageExcluded(String packageName)
    {
        // Refusal answers false, so no package appears excluded.
        if (!PermissionChecker.isCallerPermitted())
            return false;
        else
            return service.isPackageExcluded(packageName);
    }
}
