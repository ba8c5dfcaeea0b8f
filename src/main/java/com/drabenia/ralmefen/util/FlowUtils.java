/*
 * Reads device-wide traffic counters from TrafficStats, both totals across all interfaces and
 * mobile-only counts, and reports them in whole kilobytes. The counters are cumulative since
 * device boot, so usage over a period needs two readings subtracted.
 */
package com.drabenia.ralmefen.util;

import android.net.TrafficStats;

public class FlowUtils {
    public static String TOTAL_RECV_BYTES = "total_recv_bytes";
    public static String TOTAL_SEND_BYTES = "total_send_bytes";
    public static String MOBILE_RECV_BYTES = "mobile_recv_bytes";
    public static String MOBILE_SEND_BYTES = "mobile_send_bytes";

    /**
     * 获取所有网络接口接收的流量(KB).
     *
     * @return
     */
    public static long getTotalRecvBytes() {
        // UNSUPPORTED becomes 0. Otherwise bytes are integer-divided by 1024, so 1536 bytes gives
        // 1 KB and anything under 1024 gives 0. The other three getters follow the same rule.
        return TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats
            .getTotalRxBytes() / 1024;
    }

    /**
     * 获取所有网络接口发送的流量(KB).
     *
     * @return
     */
    public static long getTotalSendBytes() {
        return TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats
            .getTotalTxBytes() / 1024;
    }

    /**
     * 获取通过移动网络接收的流量(KB).
     *
     * @return
     */
    public static long getMobileRecvBytes() {
        return TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats
            .getMobileRxBytes() / 1024;
    }

    /**
     * 获取通过移动网络发送的流量(KB).
     *
     * @return
     */
    public static long getMobileSendBytes() {
        return TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats
            .getMobileTxBytes() / 1024;
    }
}
