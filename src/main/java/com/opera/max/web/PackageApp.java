package com.opera.max.web;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One installed (or once installed) package that may use the network, as ApplicationManager
 * keeps it. A package that runs under a shared user id belongs to the SharedApp for that id, its
 * parent. Stored as the JSON text serialize() writes.
 */
public final class PackageApp extends AppInfo {
    private final int id;
    private final String packageName;
    private String label;
    private boolean systemApp;
    private int uid;
    private String sharedUserId;
    private String sharedUserLabel;
    private boolean present;
    private volatile SharedApp parent;

    /**
     * A package found installed. Links to an existing shared-user entry; a missing one is created
     * later, when ApplicationManager rebuilds its store.
     */
    PackageApp(int id, String packageName, String label, boolean systemApp, int uid,
            String sharedUserId, String sharedUserLabel, ApplicationManagerBase manager) {
        this.id = id;
        this.packageName = packageName;
        this.label = label;
        this.systemApp = systemApp;
        this.uid = uid;
        this.sharedUserId = sharedUserId;
        this.sharedUserLabel = sharedUserLabel;
        this.present = true;
        linkParent(manager);
    }

    /**
     * A package read back from what serialize() wrote.
     *
     * @throws IllegalArgumentException when the text is not a stored package
     */
    PackageApp(String serialized, ApplicationManagerBase manager) {
        try {
            JSONObject json = new JSONObject(serialized);
            this.id = json.getInt("id");
            this.packageName = json.getString("package");
            this.label = json.optString("label", null);
            this.systemApp = json.optBoolean("system", false);
            this.uid = json.getInt("uid");
            this.sharedUserId = json.optString("shared", null);
            this.sharedUserLabel = json.optString("sharedLabel", null);
            this.present = json.optBoolean("present", true);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a stored package: " + serialized, e);
        }
        if (id <= 0 || packageName.isEmpty()) {
            throw new IllegalArgumentException("Not a stored package: " + serialized);
        }
        linkParent(manager);
    }

    private void linkParent(ApplicationManagerBase manager) {
        parent = sharedUserId != null ? manager.findSharedApp(sharedUserId) : null;
        if (parent != null) {
            parent.addPackage(this);
        }
    }

    final String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("package", packageName);
            json.put("uid", uid);
            json.put("system", systemApp);
            json.put("present", present);
            if (label != null) {
                json.put("label", label);
            }
            if (sharedUserId != null) {
                json.put("shared", sharedUserId);
            }
            if (sharedUserLabel != null) {
                json.put("sharedLabel", sharedUserLabel);
            }
        } catch (JSONException e) {
            // Only thrown for non-finite numbers, which are never put.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * Takes what the package manager reports now. Returns true when anything stored changed,
     * including a removed package that is back.
     */
    final boolean update(String label, boolean systemApp, int uid, String sharedUserId,
            String sharedUserLabel, ApplicationManagerBase manager) {
        boolean changed = !present;
        present = true;
        if (!equal(this.label, label)) {
            this.label = label;
            changed = true;
        }
        if (this.systemApp != systemApp) {
            this.systemApp = systemApp;
            changed = true;
        }
        if (this.uid != uid) {
            this.uid = uid;
            changed = true;
        }
        if (!equal(this.sharedUserLabel, sharedUserLabel)) {
            this.sharedUserLabel = sharedUserLabel;
            changed = true;
        }
        if (!equal(this.sharedUserId, sharedUserId)) {
            this.sharedUserId = sharedUserId;
            changed = true;
            linkParent(manager);
        }
        return changed;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    final boolean isPresent() {
        return present;
    }

    final void markRemoved() {
        present = false;
    }

    final String getSharedUserId() {
        return sharedUserId;
    }

    final String getSharedUserLabel() {
        return sharedUserLabel;
    }

    final void setParent(SharedApp parent) {
        this.parent = parent;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getUid() {
        return uid;
    }

    /**
     * The label, or the package name for a package without one.
     */
    @Override
    public String getName() {
        return label != null && !label.isEmpty() ? label : packageName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean isInstalled() {
        return present;
    }

    @Override
    public boolean isSystemApp() {
        return systemApp;
    }

    @Override
    public AppInfo getParent() {
        return parent;
    }
}
