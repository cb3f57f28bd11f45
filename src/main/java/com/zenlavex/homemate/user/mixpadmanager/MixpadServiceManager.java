/*
 * Holds the most recently loaded service in one process-wide instance. The presenter sets it
 * directly, and fetchService fills it from its own request. getMixpadService returns null until a
 * load succeeds.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import com.zenlavex.homemate.bo.MixpadService;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.MixpadServiceRequest;

public class MixpadServiceManager {


    /**
     * Created eagerly when the class is initialised, so getInstance never returns null.
     */
    private static MixpadServiceManager instance = new MixpadServiceManager();

    public static MixpadServiceManager getInstance() {
        return instance;
    }

    private MixpadService mixpadService;

    public MixpadService getMixpadService() {
        return mixpadService;
    }

    public void setMixpadService(MixpadService mixpadService) {
        this.mixpadService = mixpadService;
    }

    private MixpadServiceRequest serviceRequest;

    public void  fetchService(){
        serviceRequest = new MixpadServiceRequest() {
            @Override
            public void onServiceResult(int errorCode, MixpadService mixpadService) {
                MyLogger.wulog().i("onGetMixpadServiceResult errorCode:" + errorCode + " mixpadService:" + mixpadService);
                // A null result keeps the service already held; the error code is only logged.
                if (mixpadService != null) {
                    MixpadServiceManager.this.mixpadService = mixpadService;
                }
            }
        };
        serviceRequest.fetchMixpadService();

    }
}
