/*
 * Holds the single parameter key that every StatisticsReporter reportEvent call uses.
 */
package stats;

public class StatParamKeys {
    /**
     * 二级渠道号
     */
    public static final String subChannelId = "sub_channel_id";
}
