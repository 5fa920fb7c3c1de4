package com.opera.max.usercenter;

/**
 * Asks the user center to show a page: either the native user info page, or a web page by URL.
 * updateCurrent makes the URL the page that back navigation returns to.
 */
final class PageLoadEvent {
    final boolean userInfoPage;
    final String url;
    final boolean updateCurrent;

    /**
     * Shows the user info page.
     */
    PageLoadEvent() {
        this.userInfoPage = true;
        this.url = null;
        this.updateCurrent = false;
    }

    PageLoadEvent(String url, boolean updateCurrent) {
        this.userInfoPage = false;
        this.url = url;
        this.updateCurrent = updateCurrent;
    }
}
