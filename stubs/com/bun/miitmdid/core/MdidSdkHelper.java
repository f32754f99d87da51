// Stand-in for the MSA device-identifier SDK, and so for the device that holds the identifiers:
// this device's OAID, VAID and AAID are each made once, then kept. The DU and Rangers stand-ins
// read the same OAID from DEVICE.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static final IdSupplier DEVICE = new IdSupplier() {
        private final String oaid = UUID.randomUUID().toString();
        private final String vaid = UUID.randomUUID().toString();
        private final String aaid = UUID.randomUUID().toString();

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public String getVAID() {
            return vaid;
        }

        @Override
        public String getAAID() {
            return aaid;
        }
    };

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        Log.d("MSA", "InitSdk, OAID " + DEVICE.getOAID());
        listener.OnSupport(true, DEVICE);
        return 0;
    }
}
