package com.melnelia;

import org.linphone.core.Address;
import org.linphone.core.Core;
import org.linphone.core.tools.Log;

/**
 * Places outgoing calls on the shared core.
 */
public class CallManager {

    /**
     * Invites the SIP address; a display name, when given, is shown as the callee's name. An
     * address the core cannot read places no call.
     */
    public void placeCall(String address, String displayName) {
        // Creates the shared core if nothing has done so yet.
        Core core = CoreManager.getCore();
        Address to = core.createAddress(address);
        if (to == null) {
            Log.e("[Call Manager] Cannot call ", address);
            return;
        }
        if (displayName != null) {
            to.setDisplayName(displayName);
        }
        // The display name is set on the address before the invite, so the invite carries it.
        core.inviteAddress(to);
    }
}
