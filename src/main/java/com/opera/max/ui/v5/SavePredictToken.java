package com.opera.max.ui.v5;

/**
 * The placeholders an AppSavePredictView text format may hold: the number of rated apps and
 * their average expected saving.
 */
enum SavePredictToken {
    App("{app}"),
    Saved("{saved}");

    final String placeholder;

    SavePredictToken(String placeholder) {
        this.placeholder = placeholder;
    }
}
