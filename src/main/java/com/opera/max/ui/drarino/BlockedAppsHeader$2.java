/*
 * Reacts to a pick in the header's sort spinner by storing the index, telling any sort listener
 * and saving the choice for the next inflation.
 */
package com.opera.max.ui.drarino;

import com.opera.max.core.AppSettings;
import com.opera.max.ui.v5.theme.ItemSelectedListener;

final class BlockedAppsHeader$2 implements ItemSelectedListener
{
        final BlockedAppsHeader header;

        BlockedAppsHeader$2(BlockedAppsHeader header)
        {
            this.header = header;
        }

        @Override
        public final void onItemSelected(int i)
        {
            // Set first so a listener reading getCurrentSortField sees the new index.
            header.sortField = i;
            if (header.sortModeChangeListener != null)
            {
                header.sortModeChangeListener.onSortModeChanged();
            }
            AppSettings.getInstance().putInt(BlockedAppsHeader.sortModeKey, header.sortField);
        }
}
