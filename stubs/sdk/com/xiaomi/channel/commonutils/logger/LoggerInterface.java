/*
 * Stand-in for MiPush's LoggerInterface (library not served): where the push client writes its log.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void log(String message, Throwable throwable);

    void log(String message);
}
