/*
 * Binder endpoint for per-uid traffic queries. Each method checks
 * PermissionChecker.isCallerPermitted(), delegates to the service's trafficManager, and converts
 * the PackageQueryState results into TrafficEntry objects through TrafficService.toTrafficEntry. A
 * refused refresh does nothing, and a refused query returns null.
 */
package com.opera.max.sdk.traffic;

import com.opera.max.core.sdk.PackageQueryState;
import com.opera.max.core.sdk.PermissionChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class TrafficService$1 extends TrafficServiceStub {
    final TrafficService service;

    TrafficService$1(TrafficService service)
    {
        super();
        this.service = service;
    }

    @Override
    public final void refresh(String id)
    {
        // The service's trafficManager is set in onCreate, so these calls depend on the service
        // having been created before binding.
        if(PermissionChecker.isCallerPermitted())
            service.trafficManager.refresh(id);
    }

    @Override
    public final Map queryAll(String id, long start, long end, boolean flag)
    {
        if(!PermissionChecker.isCallerPermitted())
            return null;
        // The returned map's keys are dropped; each value is re-keyed by its own uid, so two
        // states sharing a uid collapse into one entry, and the later one in iteration order wins.
        Map stateMap = service.trafficManager.queryAll(id, start, end, flag);
        Object entries;
        if(stateMap == null)
        {
            // A null source map stays null rather than turning into an empty map.
            entries = null;
        } else
        {
            entries = new HashMap(stateMap.size());
            for(Iterator iterator = stateMap.values().iterator(); iterator.hasNext();)
            {
                PackageQueryState state = (PackageQueryState)iterator.next();
                ((Map) (entries)).put(Integer.valueOf(state.uid), TrafficService.toTrafficEntry(state));
            }

        }
        return ((Map) (entries));
    }

	@Override
	public final TrafficEntry query(String id, int uid, long start, long end, boolean flag) {
		if(!PermissionChecker.isCallerPermitted())
            return null;
        else
            return TrafficService.toTrafficEntry(service.trafficManager.query(id, uid, start, end, flag));
	}

	@Override
	public final TrafficEntry[] queryTimeline(String id, int uid, long start, long end, long interval,
			boolean flag) {
		 if(!PermissionChecker.isCallerPermitted())
	            return null;
	        // The timeline is mapped element for element: a source of length n gives n entries,
	        // and any null state gives a null entry in the same position.
	        PackageQueryState states[] = service.trafficManager.queryTimeline(id, uid, start, end, interval, flag);
	        TrafficEntry entries[];
	        if(states == null)
	            entries = null;
	        else
	        {
	            entries = new TrafficEntry[states.length];
	            for(int j = 0; j < states.length; j++)
	                entries[j] = TrafficService.toTrafficEntry(states[j]);
	        }

	        return entries;
	}
}
