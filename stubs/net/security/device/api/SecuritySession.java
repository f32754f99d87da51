// Stand-in for the Aliyun anti-fraud SDK's session: a result code and, on success, its token.
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;
}
