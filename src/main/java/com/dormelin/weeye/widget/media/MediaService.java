/*
 * Abstract Android service that exposes one player instance as a shared static field.
 */
package com.dormelin.weeye.widget.media;

import android.app.Service;

public abstract class MediaService extends Service {
    public static IMediaPlayer player;
}
