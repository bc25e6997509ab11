package org.sydevan.fastacmd;

import org.openide.util.Cancellable;

public class CancelFastaCMD implements Cancellable{

    @Override
    public boolean cancel() {
        // Always reports that cancellation succeeded; it does not stop any running process itself.
        return true;
    }

    
}
