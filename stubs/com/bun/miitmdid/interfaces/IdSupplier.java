// Stand-in for the MSA device-identifier SDK's supplier of identifiers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
