// Stand-in for the Rangers (AppLog) analytics SDK's log sink.
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
