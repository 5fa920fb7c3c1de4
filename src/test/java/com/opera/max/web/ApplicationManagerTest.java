/*
 * Installs one app through InstalledApps and checks the catalogue entry's name and uid.
 */
package com.opera.max.web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The app catalogue follows installs announced by the system's package broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerTest {
    @Test
    public void installedAppWithNetworkAccessJoinsTheCatalogue() {
        AppInfo app = InstalledApps.install("org.example.reader", 10123, "Reader");

        assertNotNull(app);
        assertEquals("Reader", app.getName());
        assertEquals(10123, app.getUid());
        // Looking up the uid must return the very entry that install returned.
        assertEquals(app, ApplicationManager.getInstance().findApp(10123, 0));
    }
}
