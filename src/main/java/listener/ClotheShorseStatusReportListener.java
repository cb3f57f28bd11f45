package listener;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;

/**
 * Told by ClotheShorseStatusReport of each status the clothes airer reports.
 */
public interface ClotheShorseStatusReportListener {

    void onClotheShorseStatusReport(ClotheShorseAllStatus clotheShorseStatus);
}
