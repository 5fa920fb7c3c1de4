/*
 * Takes a script to evaluate; ContactPicker passes javascript: URLs to it.
 */
package com.opera.max.ui.v2;

public interface ScriptCallback {
    void evaluate(String script);
}
