/*
 * Notification kinds, whose ordinals follow declaration order starting at ENABLE_SAVINGS as 0.
 */
package com.opera.max.ui;

public enum NotificationType {

    ENABLE_SAVINGS,         
    UPGRADE_INSTALL,        
    UPGRADE_DOWNLOAD,
	OEM_UPGRADE_INSTALL,
    DELETE_TEMP_NOTIFICATION,
    
}
