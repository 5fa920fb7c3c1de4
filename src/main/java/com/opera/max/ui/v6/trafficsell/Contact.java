package com.opera.max.ui.v6.trafficsell;

/**
 * A phone number to top up, with the contact's name when it was picked from the contacts.
 */
public class Contact {
    private final String name;
    private final String number;

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
