package com.opera.max.ui.drarino;

/**
 * Gives DrarinoColorableProgressBar the colour of a percent between its start colour (0) and its
 * finished colour (100).
 */
public interface ColorProvider {
    int getColor(int startColor, int finishedColor, int percent);
}
