package com.opera.max.ui.v5;

/**
 * The strips of a data usage strip chart, in the order of the theme's strip colours: bytes used,
 * bytes used while roaming, bytes saved, and the padding up to the largest total shown.
 */
enum StripSegmentType {
    USED,
    USED_ROAMING,
    SAVED,
    PADDING
}
