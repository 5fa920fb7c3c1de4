package com.opera.max.usercenter;

/**
 * Asks the user center to show a message dialog with one button.
 */
final class DialogEvent {
    final String title;
    final String message;
    final String buttonText;

    DialogEvent(String title, String message, String buttonText) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }
}
