package com.opera.max.ui.drarino;

/**
 * How DrarinoColorableProgressBar draws: a filled bar or a ring. The ordinals are the values of
 * its progressShape attribute.
 */
enum ProgressShape {
    RECTANGLE,
    RING
}
