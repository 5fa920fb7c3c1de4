package com.opera.max.core.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules behind the services offered to other apps, by name, each created on first use
 * and shared after that: "query" is the PackageQueryManager, "traffic" the QueryHost.
 */
public final class ModuleRegistry {
    private static ModuleRegistry instance;

    private final Map<String, Object> modules = new HashMap<String, Object>();

    private ModuleRegistry() {
    }

    public static synchronized ModuleRegistry getInstance() {
        if (instance == null) {
            instance = new ModuleRegistry();
        }
        return instance;
    }

    /**
     * The module of that name, or null for a name with no module.
     */
    public synchronized Object getModule(String name) {
        Object module = modules.get(name);
        if (module == null && "query".equals(name)) {
            module = new PackageQueryManager();
            modules.put(name, module);
        } else if (module == null && "traffic".equals(name)) {
            module = new QueryHost();
            modules.put(name, module);
        }
        return module;
    }
}
