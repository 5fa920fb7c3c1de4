package com.opera.max.web;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages that run under one shared user id, and so under one Linux uid, taken as one app:
 * the network sees only the uid, so they are blocked together. Keyed by the shared user id and
 * stored as the JSON text serialize() writes; the member packages are linked again on each load.
 */
public final class SharedApp extends AppInfo {
    private final int id;
    private final String key;
    private int uid;
    private String label;
    private String firstPackage;
    private final List<PackageApp> packages = new ArrayList<PackageApp>();

    /**
     * A new entry for the shared user of the first package found with it.
     */
    SharedApp(int id, PackageApp first) {
        this.id = id;
        this.key = first.getSharedUserId();
        this.uid = first.getUid();
        this.label = first.getSharedUserLabel();
        this.firstPackage = first.getPackageName();
        addPackage(first);
    }

    /**
     * An entry read back from what serialize() wrote.
     *
     * @throws IllegalArgumentException when the text is not a stored entry
     */
    SharedApp(String serialized) {
        try {
            JSONObject json = new JSONObject(serialized);
            this.id = json.getInt("id");
            this.key = json.getString("key");
            this.uid = json.getInt("uid");
            this.label = json.optString("label", null);
            this.firstPackage = json.optString("package", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a stored shared app: " + serialized, e);
        }
        if (id <= 0 || key.isEmpty()) {
            throw new IllegalArgumentException("Not a stored shared app: " + serialized);
        }
    }

    final String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("key", key);
            json.put("uid", uid);
            if (label != null) {
                json.put("label", label);
            }
            if (firstPackage != null) {
                json.put("package", firstPackage);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** The shared user id. */
    final String getKey() {
        return key;
    }

    /**
     * Adds a member package once; the package is linked to this entry.
     */
    final synchronized void addPackage(PackageApp packageApp) {
        for (PackageApp member : packages) {
            if (member.getPackageName().equals(packageApp.getPackageName())) {
                packages.remove(member);
                break;
            }
        }
        packages.add(packageApp);
        packageApp.setParent(this);
        if (firstPackage == null) {
            firstPackage = packageApp.getPackageName();
        }
        if (label == null && packageApp.getSharedUserLabel() != null) {
            label = packageApp.getSharedUserLabel();
        }
        uid = packageApp.getUid();
    }

    private synchronized PackageApp firstInstalled() {
        for (PackageApp member : packages) {
            if (member.isPresent()) {
                return member;
            }
        }
        return null;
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
     * The shared user's label, or else the name of its first installed package.
     */
    @Override
    public String getName() {
        if (label != null && !label.isEmpty()) {
            return label;
        }
        PackageApp member = firstInstalled();
        if (member != null) {
            return member.getName();
        }
        return firstPackage != null ? firstPackage : key;
    }

    /**
     * The first installed member package, or the first one ever seen.
     */
    @Override
    public String getPackageName() {
        PackageApp member = firstInstalled();
        return member != null ? member.getPackageName() : firstPackage;
    }

    /** True while any member package is installed. */
    @Override
    public boolean isInstalled() {
        return firstInstalled() != null;
    }

    /** True when every member package is a system app. */
    @Override
    public synchronized boolean isSystemApp() {
        if (packages.isEmpty()) {
            return false;
        }
        for (PackageApp member : packages) {
            if (!member.isSystemApp()) {
                return false;
            }
        }
        return true;
    }
}
