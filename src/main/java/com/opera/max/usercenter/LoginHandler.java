/*
 * Contract for a platform login step that ends in an activity result.
 */
package com.opera.max.usercenter;

import android.content.Intent;

interface LoginHandler {
    boolean isAvailable();

    void onActivityResult(int i, int i2, Intent intent);
}
