package com.opera.max.traffic_package;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The allowances one package query found, with the server's id of the parse (uuid) that later
 * checks and corrections refer to.
 */
public final class QueryResult {
    private final List<PackageEntry> entries = new ArrayList<PackageEntry>();
    private String uuid;

    public void clear() {
        entries.clear();
        uuid = null;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void addEntry(PackageEntry entry) {
        entries.add(entry);
    }

    public List<PackageEntry> getEntries() {
        return Collections.unmodifiableList(new ArrayList<PackageEntry>(entries));
    }
}
