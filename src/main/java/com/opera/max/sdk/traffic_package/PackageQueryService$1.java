/*
 * Binder endpoint for the package query module, which reads and writes operator, region, brand and
 * query settings per slot, starts queries, and reads traffic figures. Each call checks
 * PermissionChecker.isCallerPermitted() and otherwise delegates to the service's queryManager. On
 * refusal, getters return null (strings), -1 (ints) or false (booleans), and setters do nothing.
 * setCallback is the only method that changes state on the service itself: it updates the
 * callbacks list and the registered flag, which the service's listener methods broadcast through.
 */
package com.opera.max.sdk.traffic_package;

import com.opera.max.core.sdk.PermissionChecker;

final class PackageQueryService$1 extends PackageQueryStub {
    /**
     * Outer service whose queryManager, callbacks and registered fields this stub reads and
     * updates.
     */
    final PackageQueryService service;

    PackageQueryService$1(PackageQueryService service)
    {
       super();
       this.service  = service;
    }

    @Override
    public final String getOperator(int slot)
    {
        // Slot values are passed through unchecked; the stub does no range check on slot.
        if(!PermissionChecker.isCallerPermitted())
            return null;
        else
            return service.queryManager.getOperator(slot);
    }

    @Override
    public final boolean setOperator(int slot, String value)
    {
        // false covers both refusal and a failed set, and the two cannot be told apart.
        if(!PermissionChecker.isCallerPermitted())
            return false;
        else
            return service.queryManager.setOperator(slot, value);
    }

    @Override
    public final String getRegion(int slot)
    {
        if(!PermissionChecker.isCallerPermitted())
            return null;
        else
            return service.queryManager.getRegion(slot);
    }

    @Override
    public final boolean setRegion(int slot, String value)
    {
        if(!PermissionChecker.isCallerPermitted())
            return false;
        else
            return service.queryManager.setRegion(slot, value);
    }

    @Override
    public final String getBrand(int slot)
    {
        if(!PermissionChecker.isCallerPermitted())
            return null;
        else
            return service.queryManager.getBrand(slot);
    }

    @Override
    public final boolean setBrand(int slot, String value)
    {
        if(!PermissionChecker.isCallerPermitted())
            return false;
        else
            return service.queryManager.setBrand(slot, value);
    }

    

    // A null callback unregisters every callback; a new one replaces the previous ones.
    @Override
    public final void setCallback(PackageQueryCallback callback)
    {
        if(!PermissionChecker.isCallerPermitted())
            return;
        if(callback != null)
        {
            // Clearing the list first keeps at most one client callback registered at a time.
            if(service.registered)
                service.unregisterAll();
            service.callbacks.register(callback);
            // The flag must be set after register, or the next replacement or null call would skip
            // unregisterAll and leave the old callback in place.
            service.registered = true;
        } else
        {
            service.unregisterAll();
        }
    }

    @Override
    public final int getSetting(int slot, int key)
    {
        // Both slot and key go straight to the manager; -1 doubles as the refusal value.
        if(!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return service.queryManager.getSetting(slot, key);
    }

    @Override
    public final void setQueryCode(int slot, String value)
    {
        // A refused setQueryCode returns silently, with no error to the caller.
        if(!PermissionChecker.isCallerPermitted())
            return;
        else
            service.queryManager.setQueryCode(slot, value);
    }

    @Override
    public final void setQueryNumber(int slot, String value)
    {
        if(!PermissionChecker.isCallerPermitted())
            return;
        else
            service.queryManager.setQueryNumber(slot, value);
    }

    @Override
    public final boolean startQuery(int slot, int j, int k, int l, int m, boolean flag)
    {
        // All six arguments are forwarded as given; false means refused or not started.
        if(!PermissionChecker.isCallerPermitted())
            return false;
        else
            return service.queryManager.startQuery(slot, j, k, l, m, flag);
    }

    @Override
    public final int getUsedTraffic(int slot)
    {
        // The traffic getters share -1 as their refusal value, so callers must not treat -1 as an
        // amount.
        if(!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return service.queryManager.getUsedTraffic(slot);
    }

    @Override
    public final int getTotalTraffic(int slot)
    {
        if(!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return service.queryManager.getTotalTraffic(slot);
    }

    @Override
    public final int getRemainingTraffic(int slot)
    {
        if(!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return service.queryManager.getRemainingTraffic(slot);
    }

    @Override
    public final int getQueryStatus(int slot)
    {
        // Here -1 means refusal, not a query status reported by the manager.
        if(!PermissionChecker.isCallerPermitted())
            return -1;
        else
            return service.queryManager.getQueryStatus(slot);
    }

    @Override
    public final boolean isQuerying(int slot)
    {
        // Refusal reports that no query is in progress.
        if(!PermissionChecker.isCallerPermitted())
            return false;
        else
            return service.queryManager.isQuerying(slot);
    }


    @Override
    public final boolean sendQuery(String first, String second)
    {
        // Both strings are forwarded unchanged; false on refusal.
        if(!PermissionChecker.isCallerPermitted())
            return false;
        else
            return service.queryManager.sendQuery(first, second);
    }




}
