package crypto;

/**
 * Names of the air-conditioner modes as the IR command request carries them
 * (0 cool, 1 heat, 2 auto, 3 fan, 4 dry); other values give "".
 */
public final class KeyCodeMapper {
    private static final String[] MODE_NAMES = {"cool", "heat", "auto", "fan", "dry"};

    private KeyCodeMapper() {
    }

    public static String getKeyName(int mode) {
        return mode >= 0 && mode < MODE_NAMES.length ? MODE_NAMES[mode] : "";
    }
}
