// Stand-in for TopOn's Toutiao splash request (the fallback ad source); the stand-in splash loads
// without it.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

public class TTATRequestInfo extends ATMediationRequestInfo {
    public TTATRequestInfo(String appId, String slotId, boolean isPersonalTemplate) {
    }
}
