/*
 * Android service that connects the "query" module to remote clients. onCreate looks up the
 * PackageQueryManager and registers this service as its listener. The manager then calls onMessage
 * and onResult, which broadcast to the callbacks list. The binder stub fills that list through
 * setCallback and tracks it with the registered flag, and onDestroy detaches the listener before
 * releasing the module.
 */
package com.opera.max.sdk.traffic_package;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.core.sdk.ModuleRegistry;
import com.opera.max.core.sdk.PackageQueryListener;
import com.opera.max.core.sdk.PackageQueryManager;

public class PackageQueryService extends Service
    implements PackageQueryListener
{

    /**
     * Holds the client callbacks; RemoteCallbackList drops entries whose remote process dies.
     */
    final RemoteCallbackList callbacks = new RemoteCallbackList();
    /**
     * True once setCallback has registered a callback; unregisterAll does nothing while it is
     * false.
     */
    boolean registered;
    PackageQueryManager queryManager;
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return new PackageQueryService$1(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        BoostApplication.getInstance().ensureInitialized();
        queryManager = (PackageQueryManager) ModuleRegistry.getInstance().getModule("query");
        // Must follow the lookup; before this, no results reach the callbacks.
        queryManager.setListener(this);
    }

    @Override
    public void onDestroy()
    {
        // The listener is detached before release, so the module cannot call back into a destroyed
        // service.
        queryManager.setListener(null);
        queryManager.release();
        super.onDestroy();
    }

    final void unregisterAll()
    {
        if(registered)
        {
            // beginBroadcast snapshots the list; each registered callback is unregistered, and
            // finishBroadcast must follow before any other broadcast can begin.
            int i = callbacks.beginBroadcast();
            for(int j = 0; j < i; j++)
                callbacks.unregister((PackageQueryCallback)callbacks.getBroadcastItem(j));

            callbacks.finishBroadcast();
            registered = false;
        }
    }

    @Override
    public final void onMessage(String s)
    {
        // Null or empty messages are dropped without reaching any client.
        if(TextUtils.isEmpty(s))
            return;
        int i = callbacks.beginBroadcast();
        for(int j = 0; j < i; j++)
        {
            // A RemoteException from one client is swallowed, so the other clients still get the
            // message.
            try
            {
                ((PackageQueryCallback)callbacks.getBroadcastItem(j)).onMessage(s);
            }
            catch(RemoteException ignored) { }
        }

        callbacks.finishBroadcast();
    }

    @Override
    public final void onResult(int slot, String first, String second, long value)
    {
        // Unlike onMessage, results are sent with no filtering, including null strings.
        int j = callbacks.beginBroadcast();
        for(int k = 0; k < j; k++)
        {
            try
            {
                ((PackageQueryCallback)callbacks.getBroadcastItem(k)).onResult(slot, first, second, value);
            }
            catch(RemoteException ignored) { }
        }

        // Pairs with beginBroadcast above; skipping it would make the next beginBroadcast throw.
        callbacks.finishBroadcast();
    }

}
