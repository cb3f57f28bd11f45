/*
 * Extends b_2 with empty start and int progress hooks to override.
 */
package callbacks;

import com.realsil.sdk.core.usb.connector.b_2;

public abstract class CmdResultListener extends b_2 {
	public void onStart() {
		
	}
	
	public void onProgress(int progress) {
		
	}
}
