/*
 * Lazily creates and hands out one Volley RequestQueue. init stores the Context, getInstance
 * returns the singleton, and getRequestQueue builds the queue on first use. init must run before
 * any request is added; otherwise getRequestQueue returns null and addToRequestQueue only logs and
 * drops the request. Requests are tagged so cancelPendingRequests can cancel them by tag.
 */
package com.zenlavex.common.client;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.zenlavex.common.logger.Logger;

/**
 * Volley 队列管理类
 */
public class VolleyRequestQueue {
    private static final String TAG = "VolleyRequestQueue";
    private RequestQueue mRequestQueue;

    private static VolleyRequestQueue instance;
    private static Context mContext;

    private VolleyRequestQueue() {
    }

    public static VolleyRequestQueue getInstance() {
        if (instance == null) {
            // The second null test inside the lock covers a thread that waited while another one
            // created the instance.
            synchronized (VolleyRequestQueue.class) {
                if (instance == null) {
                    instance = new VolleyRequestQueue();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        mContext = context;
    }

    public RequestQueue getRequestQueue() {
        if (mContext == null) {
            Logger.e("mContext is null");
            // Returns whatever queue exists, which stays null unless one was built earlier.
            return mRequestQueue;
        }
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        RequestQueue requestQueue = getRequestQueue();
        if (requestQueue == null) {
            Logger.d("RequestQueue null");
        } else {
            requestQueue.add(req);
        }
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added through this overload gets the same TAG, so
        // cancelPendingRequests(TAG) cancels all of them.
        req.setTag(TAG);
        RequestQueue requestQueue = getRequestQueue();
        if (requestQueue == null) {
            Logger.d("RequestQueue null");
        } else {
            requestQueue.add(req);
            Logger.d("req:" + req + "\nrequestQueue:" + requestQueue);
        }
    }


    public void cancelPendingRequests(Object tag) {
        // Does nothing if no queue has been built yet.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
