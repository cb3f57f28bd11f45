package app.callback;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 返回结果监听器
 */
public interface ResultListener {

    void onResultReturn(BaseEvent event);
}
