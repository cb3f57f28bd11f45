package executor2;

/**
 * The device id helpers under the name some callers use; see {@link DeviceIdUtil2}.
 */
public class DeviceIdUtil extends DeviceIdUtil2 {

    private DeviceIdUtil() {
    }
}
