/*
 * Extends b_2 with an empty start hook and a hook that receives five int parameters at once.
 */
package callbacks;

import com.realsil.sdk.core.usb.connector.b_2;

public abstract class StatusInfoListener extends b_2 {
    public void onStart() {
    }
	
	public void onParamsChanged(int save_pos, int mirror, int fliptype, int fourthValue, int fifthValue) {
		
	}

}
