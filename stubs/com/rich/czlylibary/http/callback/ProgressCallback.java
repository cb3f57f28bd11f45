// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.http.callback;

import com.rich.czlylibary.http.model.Progress;

public interface ProgressCallback<T> {
    void onProgress(Progress progress);
}
