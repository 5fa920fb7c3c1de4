package com.opera.max.traffic_package;

/**
 * Which kind of package query PackageQueryHelper uses: the SMS one that works for every carrier,
 * or China Telecom's query API.
 */
public enum PackageQueryType {
    SMS,
    CT
}
