package flutter.camera.platform;

/**
 * Description:摄像头卡片的类型值（CameraInfo.type）<br>
 * Velravik types are 3 to 7 (VelravikDeviceUtils.isValidDeviceType); the Fenrofen players are
 * types 8, 9 and 10 (FenrofenUtils.isNvrType).
 */
public class OtherConstant {
    public static final int VELRAVIK_PLAYER_VIEW = 3;
    public static final int FENROFEN_PLAYER_VIEW_OB33 = 8;
    public static final int FENROFEN_PLAYER_VIEW_OB33LA = 9;
    public static final int FENROFEN_PLAYER_VIEW_AB01 = 10;
}
