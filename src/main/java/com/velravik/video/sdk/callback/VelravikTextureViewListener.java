/*
 * Passes TextureView surface size events on to registered window-size listeners.
 * onSurfaceTextureAvailable and onSurfaceTextureSizeChanged both call notifySizeChange while
 * holding the lock given to the constructor, so listener callbacks run under whatever lock the
 * owner shares with its other code. When that lock is null, neither callback notifies anyone.
 * Listeners sit in a copy-on-write list that is created on first add, so dispatch iterates over a
 * snapshot and tolerates adds or removes made during a callback.
 */
package com.velravik.video.sdk.callback;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
* 说明:用于处理surfaceSizeChanged
*/
public class VelravikTextureViewListener implements TextureView.SurfaceTextureListener {

	private Object mSharedLock;
	private CopyOnWriteArrayList<OnWindowSizeChangeListener> listenerList;
	public VelravikTextureViewListener(Object sharedLock) {
		this.mSharedLock = sharedLock;
	}

	/**
	 * Duplicates are ignored, so a listener added twice is still called once per event. The list
	 * only exists after the first add, which is why every other method checks it for null.
	 */
	public void addOnWindowSizeChangeListener(OnWindowSizeChangeListener listener) {
		if (listenerList == null) {
			listenerList = new CopyOnWriteArrayList<OnWindowSizeChangeListener>();
		}
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}

	public void notifySizeChange(int width, int height) {
		if (listenerList != null) {
			for (OnWindowSizeChangeListener listener : listenerList) {
				listener.onWindowSizeChange(width, height);
			}
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		if (mSharedLock != null) {
			synchronized (mSharedLock) {
				notifySizeChange(width, height);
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (mSharedLock != null) {
			synchronized (mSharedLock) {
				return true;
			}
		}
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		if (mSharedLock != null) {
			synchronized (mSharedLock) {
				notifySizeChange(width, height);
			}
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	public void removeAll() {
		if (listenerList != null) {
			listenerList.clear();
		}
	}

	public void removeOnWindowSizeChangeListener(
			OnWindowSizeChangeListener listener) {
		if (listenerList != null) {
			if (listenerList.contains(listener)) {
				listenerList.remove(listener);
			}
		}
	}
}
