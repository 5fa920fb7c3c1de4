package com.opera.max.core.upgrade;

/**
 * What an update check found: the new version's title, the short content text shown in its
 * notification, the longer description shown in the update dialog, and whether the user may put
 * the update off (optional) or must take it.
 */
public final class UpdateProfileEntity {
    private final String title;
    private final String content;
    private final String description;
    private final boolean optional;

    public UpdateProfileEntity(String title, String content, String description, boolean optional) {
        this.title = title;
        this.content = content;
        this.description = description;
        this.optional = optional;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public boolean isOptional() {
        return optional;
    }
}
