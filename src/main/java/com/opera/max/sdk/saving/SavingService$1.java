package com.opera.max.sdk.saving;

import com.opera.max.core.sdk.PermissionChecker;

/**
 * Binder stub for the saving service. Each call except refresh() first checks the caller. A denied
 * caller gets no effect and a fixed fallback value, never an exception.
 */
final class SavingService$1 extends SavingServiceStub {
    final SavingService service;

    SavingService$1( SavingService service)
    {
        super();
        this.service = service;
    }

    @Override
    public final void startSaving()
    {
        // Void calls from a denied caller do nothing and report nothing back.
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$300(service);
    }

    @Override
    public final void stopSaving()
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$1000(service);
    }

    @Override
    public final int getSavingState()
    {
        // Int getters in this stub return -1 to a denied caller.
        if (!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return SavingService.access$1400(service);
    }

    @Override
    public final int getRuleCount()
    {
        if (!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return SavingService.access$1700(service);
    }

    @Override
    public final void addRule(SavingRule rule)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$500(service, rule);
    }

    @Override
    public final void removeRule(SavingRule rule)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$1100(service, rule);
    }

    // Runs without the caller permission check.
    @Override
    public final void refresh()
    {
        SavingService.access$1900(service);
    }

    @Override
    public final void enableForPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$600(service, packageName);
    }

    @Override
    public final void disableForPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$1200(service, packageName);
    }

    @Override
    public final void clearBlockedPackages()
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$2100(service);
    }

    @Override
    public final String[] getBlockedPackages()
    {
        // A denied caller gets null, not an empty array, so clients must handle null from every
        // list getter here.
        if (!PermissionChecker.isCallerPermitted())
            return null;
        else
            return SavingService.access$2400(service);
    }

    @Override
    public final boolean isEnabledForPackage(String packageName)
    {
        // A denied caller is told the package is enabled. The false fallback of isPackageBlocked
        // and isPackageExcluded points the opposite way.
        if (!PermissionChecker.isCallerPermitted())
            return true;
        else
            return SavingService.access$1500(service, packageName);
    }

    @Override
    public final void addBlockedPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$1800(service, packageName);
    }

    @Override
    public final void removeBlockedPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$2000(service, packageName);
    }

    @Override
    public final void clearExcludedPackages()
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$2500(service);
    }

    @Override
    public final String[] getExcludedPackages()
    {
        if (!PermissionChecker.isCallerPermitted())
            return null;
        else
            return SavingService.access$2800(service);
    }

    @Override
    public final boolean isPackageAllowed(String packageName)
    {
        // As with isEnabledForPackage, denial answers true.
        if (!PermissionChecker.isCallerPermitted())
            return true;
        else
            return SavingService.access$2200(service, packageName);
    }

    @Override
    public final void enableForHost(String packageName, String host)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$700(service, packageName, host);
    }

    @Override
    public final void disableForHost(String packageName, String host)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$1300(service, packageName, host);
    }

    @Override
    public final void clearHosts()
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$2900(service);
    }

    @Override
    public final String[] getHosts()
    {
        if (!PermissionChecker.isCallerPermitted())
            return null;
        else
            return SavingService.access$3100(service);
    }

    @Override
    public final boolean isEnabledForHost(String packageName, String host)
    {
        // Denial answers true, the same as an enabled host.
        if (!PermissionChecker.isCallerPermitted())
            return true;
        else
            return SavingService.access$1600(service, packageName, host);
    }

    @Override
    public final void setSavingMode(int mode)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$400(service, mode);
    }

    @Override
    public final int getSavingMode()
    {
        // -1 marks denial here, as in getSavingState and getRuleCount.
        if (!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return SavingService.access$3200(service);
    }

    @Override
    public final void setPackageEnabled(String packageName, boolean enabled)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$800(service, packageName, enabled);
    }

    @Override
    public final String[] getSavingPackages()
    {
        if (!PermissionChecker.isCallerPermitted())
            return null;
        else
            return SavingService.access$3300(service);
    }

    @Override
    public final boolean isPackageBlocked(String packageName)
    {
        // Denial answers false, which reads the same as a package that is not blocked.
        if (!PermissionChecker.isCallerPermitted())
            return false;
        else
            return SavingService.access$2300(service, packageName);
    }

    @Override
    public final void setSavingEnabled(boolean enabled)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$900(service, enabled);
    }

    @Override
    public final boolean isSavingEnabled()
    {
        // Denial answers false, which is indistinguishable from saving being off.
        if (!PermissionChecker.isCallerPermitted())
            return false;
        else
            return SavingService.access$3400(service);
    }

    @Override
    public final void addExcludedPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$2600(service, packageName);
    }

    @Override
    public final void removeExcludedPackage(String packageName)
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$2700(service, packageName);
    }

    @Override
    public final void clearPendingPackages()
    {
        if (PermissionChecker.isCallerPermitted())
            SavingService.access$3500(service);
    }

    @Override
    public final String[] getPendingPackages()
    {
        if (!PermissionChecker.isCallerPermitted())
            return null;
        else
            return SavingService.access$3600(service);
    }

    @Override
    public final boolean isPackageExcluded(String packageName)
    {
        // Denial answers false, the same fallback as isPackageBlocked.
        if (!PermissionChecker.isCallerPermitted())
            return false;
        else
            return SavingService.access$3000(service, packageName);
    }
}
