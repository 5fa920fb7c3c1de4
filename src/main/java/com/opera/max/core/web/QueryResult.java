package com.opera.max.core.web;

/**
 * A query whose result has been loaded, as handed to its callback. The receiver casts it to the
 * query it made, such as TrafficQuery, to read the result.
 */
public interface QueryResult {
}
