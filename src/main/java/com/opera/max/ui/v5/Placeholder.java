/*
 * Empty class with no members or behaviour.
 */
package com.opera.max.ui.v5;

public final class Placeholder {
}
