package com.opera.max.ui.v6.trafficsell;

/**
 * Posted when the user chose one of a contact's numbers.
 */
public class ContactSelectedEvent {
    public final String name;
    public final String number;

    public ContactSelectedEvent(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
