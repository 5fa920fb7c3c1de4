package com.opera.max.ui.v5;

/**
 * Look of a MenuPopupWindow: ImageMenu rows show an icon beside the title and use the wider menu
 * width; TextMenu rows show the title only.
 */
public enum MenuType {
    ImageMenu,
    TextMenu
}
