package com.opera.max.core.util;

/**
 * Whether an upgrade download was started by the user or automatically. The constant name,
 * including its spelling, is the reported value.
 */
enum UpgradeType {
    MANUALLy,
    AUTO
}
