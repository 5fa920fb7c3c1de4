package com.opera.max.ui.v6.trafficsell;

/**
 * Posted when the user asks to pick the phone number from the contacts.
 */
public class PickContactEvent {
}
