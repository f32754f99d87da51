// Stand-in for the Aliyun anti-fraud SDK's init callback.
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
