/*
 * Records where a network's password came from, or that it is unknown. Each is* method tests a
 * single constant. ScanEntry.isReadyToConnect treats any status except PWD_UNKNOWN as connectable.
 */
package com.opera.max.wifi;

public enum PasswordStatus {
    PWD_UNKNOWN,
    PWD_SAVED,
    PWD_INPUTTED,
    PWD_QUERIED,
    PWD_GUESSED;

    public boolean isUnknown() {
        return this == PasswordStatus.PWD_UNKNOWN;
    }

    public boolean isSaved() {
        return this == PasswordStatus.PWD_SAVED;
    }

    public boolean isInputted() {
        return this == PasswordStatus.PWD_INPUTTED;
    }

    public boolean isQueried() {
        return this == PasswordStatus.PWD_QUERIED;
    }

    public boolean isGuessed() {
        return this == PasswordStatus.PWD_GUESSED;
    }
}
