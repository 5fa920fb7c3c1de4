/*
 * Reports two VPN approval results through UiEventReporter, then searches the decoded report of
 * the next analytics upload for the event label and the DENIED decision.
 */
package com.opera.max.core.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** UI events reach the analytics tracker's upload, served here by a local server. */
@RunWith(RobolectricTestRunner.class)
public class UiEventReporterTest {
    @Test
    public void aUiEventIsInTheUploadedReport() throws Exception {
        String report = AnalyticsUploads.reportAfter(() -> {
            UiEventReporter.reportVpnApprovalResult(ApprovalDecision.ALLOWED, 3);
            UiEventReporter.reportVpnApprovalResult(ApprovalDecision.DENIED, 2);
        });
        // The report is passed as the failure message, so a miss shows what was uploaded.
        assertTrue(report, report.contains("VPN授权窗-防火墙") && report.contains("DENIED"));
    }
}
