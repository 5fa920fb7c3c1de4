package com.opera.max.usercenter;

/**
 * Asks the user center to run a piece of JavaScript in its web page.
 */
final class ScriptEvent {
    final String script;

    ScriptEvent(String script) {
        this.script = script;
    }
}
