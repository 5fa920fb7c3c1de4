package com.opera.max.util;

/**
 * A piece of work kept to be run later, such as a {@link CallbackTask}.
 */
public interface Task {
    void run();
}
