// Stand-in for TopOn's description of a shown ad: here only the placement it belongs to.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + "}";
    }
}
