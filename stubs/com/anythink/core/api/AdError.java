// Stand-in for TopOn's ad error: carries the reason a load or a showing failed.
package com.anythink.core.api;

public class AdError {
    private final String description;

    AdError(String description) {
        this.description = description;
    }

    public String getFullErrorInfo() {
        return description;
    }

    @Override
    public String toString() {
        return "AdError{" + description + "}";
    }
}
