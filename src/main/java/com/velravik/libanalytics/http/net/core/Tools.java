package com.velravik.libanalytics.http.net.core;

public class Tools {
    public static class EVolley {
        public RequestQueue newRequestQueue(Context context) {
            return null;
        }
        public static class Context {
            private Object builder;
            private Object cloudService;
            private Object context;
            private Object deviceInfoService;
            private Object deviceSdk;
            private Object iotDeviceService;
            private Object platformDeviceInfoService;
            private Object suspendService;
            public Object getBuilder() {
                return builder;
            }
            public Object getCloudService() {
                return cloudService;
            }
            public Object getContext() {
                return context;
            }
            public Object getDeviceInfoService() {
                return deviceInfoService;
            }
            public Object getDeviceSdk() {
                return deviceSdk;
            }
            public Object getIotDeviceService() {
                return iotDeviceService;
            }
            public Object getPlatformDeviceInfoService() {
                return platformDeviceInfoService;
            }
            public Object getSuspendService() {
                return suspendService;
            }
        }
    }
}
