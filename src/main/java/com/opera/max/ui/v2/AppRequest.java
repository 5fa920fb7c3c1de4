/*
 * Holds a ContactAction target and a text label in final fields; the one-argument constructor
 * leaves the label empty rather than null.
 */
package com.opera.max.ui.v2;

public final class AppRequest {
    public final ContactAction target;
    public final String label;

    public AppRequest(final ContactAction target, final String s) {
        this.target = target;
        this.label = s;
    }

    public AppRequest(final ContactAction contactAction) {
        this.target = contactAction;
        this.label = "";
    }
}
