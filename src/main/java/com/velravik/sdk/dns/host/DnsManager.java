/*
 * Resolves the SDK's service hostnames to IP addresses by POSTing to a DNS query URL. It tries the
 * main URL first, then fixed IP-based alternatives in order, and keeps the first map it receives.
 * parse rebuilds the URLs and the HTTP client, then starts an RxJava chain on a new thread that
 * signals both success and failure as exceptions. The error handler turns these into parseSucceed
 * or parseFailed, which update parseState under the instance lock. parseSucceed stores the map,
 * adds alias entries and notifies registered callbacks on that worker thread.
 */
package com.velravik.sdk.dns.host;

import androidx.annotation.NonNull;

import com.velravik.analysis.google.AnalysisCenter;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.config.ConfigParseHelper;
import com.velravik.sdk.config.DanaConfigVerifyError;
import com.velravik.sdk.dns.DnsParseResult;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientFactory;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientType;
import com.velravik.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DnsManager {
    private static final String TAG = "NewDnsManager";
    /**
     * volatile lets the unlocked fast path in getInstance see a fully constructed instance once
     * another thread has published it.
     */
    private static volatile DnsManager manager;

    /**
     * parseState starts at DNS_IDLE and becomes DNS_PARSING when execute starts a chain. The
     * handlers then set DNS_SUCCESS or DNS_FAILED; nothing here sets it back to DNS_IDLE.
     */
    public static final int DNS_IDLE = 0;
    public static final int DNS_PARSING = 1;
    public static final int DNS_SUCCESS = 2;
    public static final int DNS_FAILED = 3;
    private int parseState = DNS_IDLE;
    private int parseTime =0;

    private String mainHost;
    private List<String> alertnativeHosts;

    /**
     * Null until a parse succeeds. It then holds the map object from the DNS result itself, with
     * the aliases parseSucceed adds.
     */
    private Map<String, String> host2Ip;

    private ExecutorService executor;
    private CopyOnWriteArrayList<DnsResultCallback> mCallbackList;

    private static final String PROTOCOL_HTTPS = "https://";
    private static final String PORT_443 = ":443";
    private static final String PORT_80 = ":80";
    private static final String PORT_8080 = ":8080";
    private static final String API_APPEND = "/query";
    private static final String PROTOCOL_HTTP = "http://";


    private OkHttpClient okHttpClient;

    private DnsManager() {

    }

    public static DnsManager getInstance() {
        if (manager != null) {
            return manager;
        }
        synchronized (DnsManager.class) {
            if (manager == null) {
                manager = new DnsManager();
            }
        }
        return manager;
    }

    private void init() {
        // Clearing the map lets the next parseSucceed store a new result, because parseSucceed
        // drops results while a map is present.
        host2Ip = null;
        initHost();
        okHttpClient = OkHttpClientFactory.createClient(OkHttpClientType.UNSAFE_HTTPS);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        okHttpClient = okHttpClient.newBuilder()
                .addInterceptor(httpLoggingInterceptor)
                .build();
    }

    public void parse() {
        // init runs before execute's in-progress check. A parse call during a running chain
        // therefore still clears host2Ip and rebuilds the client, although no new chain starts.
        init();
       execute();
    }
    private void execute() {
        if (parseState == DNS_PARSING)
            return;
        final long startTime = System.currentTimeMillis();
        parseState = DNS_PARSING;

        // Each DnsParseTask.parse blocks on its HTTP call, so on the worker thread the hosts are
        // tried one after another.
        Observable.just(mainHost).map(new Func1<String, DnsParseResult>() {
            @Override
            public DnsParseResult call(String s) {
                parseTime++;
                DnsParseTask task = new DnsParseTask(okHttpClient, s);
                return task.parse();
            }
        })
                .flatMap(new Func1<DnsParseResult, Observable<String>>() {
                    @Override
                    public Observable<String> call(DnsParseResult dnsParseResult) {
                        // A main-host result is sent as an error, which skips the alternative
                        // stages and goes straight to the error handler. A null result switches
                        // the stream to the alternative URLs.
                        if(dnsParseResult == null)
                            return Observable.from(alertnativeHosts);
                        else
                            return Observable.error(new DnsParseSuccessException("main dns parse success!", dnsParseResult));
                    }
                })
                .map(new Func1<String, DnsParseResult>() {
                    @Override
                    public DnsParseResult call(String s) {
                        parseTime++;
                        DnsParseTask task = new DnsParseTask(okHttpClient, s);
                        return task.parse();
                    }
                })
                .firstOrDefault(null, new Func1<DnsParseResult, Boolean>() {
                    @Override
                    public Boolean call(DnsParseResult dnsParseResult) {
                        if (dnsParseResult != null){
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .flatMap(new Func1<DnsParseResult, Observable<String>>() {
                    @Override
                    public Observable<String> call(DnsParseResult o) {
                        // Both outcomes become errors, so the result is decided in the error
                        // handler rather than in onNext or onCompleted.
                        if (o == null)
                            return Observable.error(new DnsParseFailedException("Dns Parse Failed!"));
                        else
                            return Observable.error(new DnsParseSuccessException("alert dns parse success!", o));
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        LogUtil.i("dnsParse", "next o = " + o);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.i("dnsParse", "throwable :" + throwable.getMessage());
                        // Any other throwable, such as a runtime exception thrown during a query,
                        // only logs and resets parseTime, leaving parseState at DNS_PARSING.
                        if (throwable instanceof DnsParseFailedException) {
                            AnalysisCenter.reportInterfaceTime("dns_parse",-1001, "dnsParse failed", System.currentTimeMillis()-startTime);
                            LogUtil.i("dnsParse", "DnsParseFailedException ");
                            parseFailed("parse failed");
                            LogUtil.i("dnsParse", "DnsParseFailedException end");
                        } else if (throwable instanceof  DnsParseSuccessException) {
                            DnsParseSuccessException e = (DnsParseSuccessException) throwable;
                            // A completed exchange whose result holds no map still counts as a
                            // failure.
                            if (e.getResult().getDnsResult() == null)
                                parseFailed("parse failed");
                            else
                                parseSucceed(e.getResult().getDnsResult());
                        }
                        parseTime =0;
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        parseTime =0;
                        LogUtil.d("dnsParse", "complate");
                    }
                });
    }

    /**
     * The list is created lazily under the instance lock. A callback added twice is notified
     * twice, and each remove takes away one occurrence.
     */
    public synchronized void addDnsResultCallback(DnsResultCallback callback) {
        if (callback == null)
            return;
        if (mCallbackList == null) {
            mCallbackList = new CopyOnWriteArrayList<>();
        }
        mCallbackList.add(callback);
    }

    public synchronized void removeDnsResultCallback(DnsResultCallback callback) {
        if (callback == null)
            return;
        if (mCallbackList != null) {
            mCallbackList.remove(callback);
        }
    }

    public Map<String, String> getDnsResult() {
        return host2Ip;
    }
    /**
     * Returns an empty string before any successful parse, and null if the map lacks the key.
     */
    public String getBlobAddr() {
        if (host2Ip != null)
            return host2Ip.get("app-blob.ictun.com");
        else
            return "";
    }

    public String getVelravikHostAddr() {
        if (host2Ip != null) {
            return host2Ip.get("video-cms.ictun.com");
        } else {
            return "";
        }
    }

    public int getParseState() {
        return parseState;
    }

    public synchronized void parseFailed(String msg) {
        LogUtil.i(TAG, " DnsParse failed :" + msg);
        parseState = DNS_FAILED;
    }

    /**
     * The first result wins: while host2Ip is set, later results are dropped and callbacks are not
     * notified again. The alias keys are written into the given map itself, so both callbacks and
     * getDnsResult see them. A DanaConfigVerifyError stops the remaining aliases, but the parse
     * still counts as a success.
     */
    public synchronized void parseSucceed(@NonNull Map<String, String> result) {
        if (host2Ip != null) {
            LogUtil.i(TAG, " DnsParse Successed and give up results ");
            return;
        }
        LogUtil.i(TAG, " DnsParse success, result :" + result);
        host2Ip = result;
        try {
            // Each alias gets whatever result.get returns for its configured address, which is
            // null when that address is absent.
            host2Ip.put("video-cms.ictun.com", result.get(ConfigParseHelper.getInstance().getAppApiAddr(Velravik.get().getBuilder().getContext())));
            host2Ip.put("video-policy.ictun.com", result.get(ConfigParseHelper.getInstance().getAppPolicyAddr(Velravik.get().getBuilder().getContext())));
            host2Ip.put("app-conn-policy.ictun.com", result.get(ConfigParseHelper.getInstance().getAppPolicyAddr(Velravik.get().getBuilder().getContext())));
            host2Ip.put("app-blob.ictun.com", result.get(ConfigParseHelper.getInstance().getAppBlobAddr(Velravik.get().getBuilder().getContext())));
            host2Ip.put("", result.get(ConfigParseHelper.getInstance().getFaceRecAddr(Velravik.get().getBuilder().getContext())));
        } catch (DanaConfigVerifyError danaConfigVerifyError) {
            danaConfigVerifyError.printStackTrace();
        }
        parseState = DNS_SUCCESS;

        notifyAllDnsResultCallback(result);
    }

    private void initHost() {
        try {
            // If the configuration throws, the fields keep whatever was assigned before the
            // failure. The alternatives are tried in list order: HTTPS on 443, then HTTP on 80,
            // then HTTP on 8080.
            mainHost = PROTOCOL_HTTPS + ConfigParseHelper.getInstance().getMainDnsAddr(Velravik.get().getBuilder().getContext())
                    + PORT_443 + API_APPEND;
            alertnativeHosts = new ArrayList<String>();
            alertnativeHosts.add(PROTOCOL_HTTPS + ConfigParseHelper.getInstance().getMainDnsAddrIp(Velravik.get().getBuilder().getContext(),"en")
                    + PORT_443 + API_APPEND);//备用地址走ip直连
            alertnativeHosts.add(PROTOCOL_HTTP + ConfigParseHelper.getInstance().getMainDnsAddrIp(Velravik.get().getBuilder().getContext(),"en")
                    + PORT_80 + API_APPEND);
            alertnativeHosts.add(PROTOCOL_HTTP + ConfigParseHelper.getInstance().getMainDnsAddrIp(Velravik.get().getBuilder().getContext(),"en")
                    + PORT_8080 + API_APPEND);

        } catch (DanaConfigVerifyError danaConfigVerifyError) {
            danaConfigVerifyError.printStackTrace();
        }
    }


    /**
     * Iterates over a snapshot of the CopyOnWriteArrayList, so adding or removing callbacks during
     * notification does not affect this pass. It runs on the caller's thread, which for a parse is
     * the chain's worker thread.
     */
    public void notifyAllDnsResultCallback(Map<String, String> hostMapIp) {
        if (mCallbackList != null) {
            for (DnsResultCallback callback : mCallbackList) {
                callback.onResult(hostMapIp);
            }
        }
    }

    public interface DnsResultCallback {
        void onResult(Map<String, String> hostMapIp);
    }
}
