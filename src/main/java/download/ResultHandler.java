/*
 * Base for HTTP callbacks in which onProgress is an empty hook to override, while subclasses must
 * supply success and failure handling.
 */
package download;

import transfer.HttpCallback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResultHandler implements HttpCallback {
	public void onProgress(long current, long total, float progress, long speed) {
		
	}
    
	public abstract void onSuccess(Object paramObject, Call call, Response response, int id);
    
	public abstract void onFailure(Call call, Response response, Exception e, int id);
}
