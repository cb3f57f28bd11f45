package listener;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

/**
 * Told by ClotheShorseTimeReport of each countdown the clothes airer reports.
 */
public interface ClotheShorseTimeReportListener {

    void onClotheShorseTimeReport(ClotheShorseCountdown clotheShorseCountdown);
}
