/*
 * Adapts SwissToOrgUpdater to the NetBeans Cancellable interface, so cancelling its progress
 * handle stops the update.
 */
package de.telvatix.metrans.swissProtResults;

import org.openide.util.Cancellable;

public class TaxIdMapperUpdaterCancelable implements Cancellable {

    SwissToOrgUpdater updater;

    public TaxIdMapperUpdaterCancelable(SwissToOrgUpdater updater) {
        this.updater = updater;
    }

    @Override
    public boolean cancel() {
        updater.cancel();
        return true;
    }
}
