/*
 * Finds the server host for an account by racing an HTTP lookup against a DNS fallback, both timed
 * on a main-looper Handler. startObtain arms a 5 s message (what 2) and a 10 s IP timeout, then
 * runs the HTTP GET on its own thread. If the reply fails before the 5 s message fires, DNS starts
 * at once; if the message fires first, the handler starts DNS itself. onResult uses a DNS answer
 * only while the 10 s timeout is still pending. Results reach the abstract onHostObtained with
 * code 0 on success, 1 on failure or no network, and 10322 when the 10 s timeout fires.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hzy.tvmao.KookongSDK;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.DnsResolver;
import com.zenlavex.homemate.socket.GooglePlayReviewConstant;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ObtainServerHost implements DnsResolver.DnsCallback {
    private static final String TAG = ObtainServerHost.class.getSimpleName();
    private static final int MSG_IP_TIMEOUT = 0x0001;
    private static final int MSG_DNS_TIMEOUT = 0x0002;
    /**
     * MSG_DNS_RETRY has the same value as MSG_DNS_TIMEOUT, so checking or removing either acts on
     * the same pending 5 s message.
     */
    private static final int MSG_DNS_RETRY = 0x0002;

    /**
     * Overall deadline: when it fires, onHostObtained reports code 10322 and any later DNS answer
     * is ignored.
     */
    private static final int IP_TIMEOUT_MS = 10000;
    private static final int DNS_TIMEOUT_MS = 5000;//DNS超时时间，不应该大于IP超时时间
    private static final int CONNECT_TIMEOUT_MS = 5000;//连接超时时间，不应该大于IP超时时间
    private Context context;
    private Handler handler;
    private String account;
    private int familyType;
    private String country;
    private String state;
    private String city;

    /**
     * Global switch read by both the HTTP and DNS paths; TEST replaces the resolved host with
     * AppConstants.SERVER_IP and DEV with a fixed LAN address, whatever the server or DNS
     * returned.
     */
    public static ServerType serverType = ServerType.PRODUCT;

    public enum ServerType {
        TEST,
        DEV,
        PRODUCT,//正式环境
    }

    /**
     * Removes the pending what-2 message, which is the 5 s DNS-fallback trigger, not the 10 s IP
     * timeout; does nothing before initHandler has run.
     */
    private void cancelIpTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_DNS_RETRY);
        }
    }

    /**
     * Removes the 10 s IP timeout; once it is gone, onResult ignores DNS answers because it
     * requires this message to be pending.
     */
    private void cancelIpTimeoutMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_IP_TIMEOUT);
        }
    }

    /**
     * 开始dns解析超时
     */
    private void startDnsTimeout() {
        // Removing first keeps a single pending trigger, so a repeated startObtain restarts the 5
        // s window instead of queuing a second fallback. Needs initHandler to have run.
        cancelIpTimeout();
        handler.sendEmptyMessageDelayed(MSG_DNS_TIMEOUT, DNS_TIMEOUT_MS);
    }

    /**
     * 开始获取IP超时
     */
    private void startIpTimeout() {
        cancelIpTimeoutMessage();
        handler.sendEmptyMessageDelayed(MSG_IP_TIMEOUT, IP_TIMEOUT_MS);
    }

    /**
     * Registers this object with the resolver before resolving, so the answer arrives in onResult.
     */
    private void requestDns(String domain) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            DnsResolver.getInstance().addCallback(this);
            DnsResolver.getInstance().resolveDomain(domain, DNS_TIMEOUT_MS);
        } else {
            // Without network both timers are cleared before code 1 is reported, so neither can
            // fire later for this request.
            cancelIpTimeoutMessage();
            cancelIpTimeout();
            // When reached from fetchServerIp's failure path this runs on the worker thread, so
            // onHostObtained is not always called on the main thread.
            onHostObtained(account, null, 1);
        }
    }

    /**
     * Created once and bound to the main looper, so both timeouts and the posted success callback
     * run on the main thread.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_DNS_TIMEOUT) {
                        MyLogger.commLog().e("Obtain server host timeout,try dns.");
                        // Removes any earlier registration before requestDns registers this object
                        // again.
                        DnsResolver.getInstance().removeCallback(ObtainServerHost.this);
                        requestDns("dns-host.example");
                    } else if (msg.what == MSG_IP_TIMEOUT) {
                        MyLogger.commLog().e("Obtain server ip timeout.");
                        // Fires 10 s after startObtain unless the HTTP success path, requestDns
                        // without network, or onResult removed it first.
                        onHostObtained(account, null, 10322);
                    }
                }
            };
        }
    }

    /**
     * Pending messages double as state: a present message means its stage has not timed out yet.
     * Returns false before initHandler.
     */
    private boolean hasMessage(int what) {
        if (handler != null) {
            return handler.hasMessages(what);
        }
        return false;
    }


    /**
     * Receives the host with code 0 on success; on codes 1 and 10322 the host is null.
     */
    public abstract void onHostObtained(String account, String host, int resultCode);

    /**
     * Empty hosts are skipped, so a failed lookup never overwrites the account's cached host;
     * otherwise the host is stored for the account and made current.
     */
    private void saveHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            HostCache.saveHost2(context, account, host);
            HostCache.setCurrentHost(host);
        }
    }

    /**
     * Runs the blocking GET on a new thread; any exception leaves result empty, so errorCode stays
     * 1 and the failure path below is taken.
     */
    private void fetchServerIp(final String account, final String url) {
        Thread ipThread = new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                StringBuilder result = new StringBuilder();
                try {
                    URL urlObject = new URL(url);
                    urlConnection = (HttpURLConnection) urlObject.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    // Connect and read are each limited to 5 s, kept below the 10 s IP timeout as
                    // the constant's comment asks.
                    urlConnection.setReadTimeout(CONNECT_TIMEOUT_MS);
                    InputStream in = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
                    MyLogger.commLog().e(e);
                } finally {
                    if (null != urlConnection) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception e) {
                            MyLogger.commLog().e(e);
                        }
                    }
                    // Parsing sits in finally, so it runs even after an exception, with result
                    // possibly empty.
                    MyLogger.kLog().d("Finish to get server host." + result.toString());
                    int errorCode = 1;
                    String host = null;
                    try {
                        if (result.length() > 0) {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // A missing errorCode counts as failure (1); only 0 leads to reading
                            // the other fields.
                            errorCode = jsonObject.optInt("errorCode", 1);
                            if (errorCode == 0) {
                                host = jsonObject.optString("ip");
                                String recordDns = jsonObject.optString("recordUrl");
                                String channelUrl = jsonObject.optString("channelUrl");
                                String familiPicUrl = jsonObject.optString("imgUrl");
                                String mainIp = jsonObject.optString("mainUrl");

                                UserAccountPreferences.saveRecordDns(recordDns);
                                // The environment override is applied after the server reply, so
                                // TEST and DEV ignore the returned ip.
                                if (serverType == ServerType.TEST) {
                                    host = AppConstants.SERVER_IP;
                                } else if (serverType == ServerType.DEV) {
                                    host = "192.168.2.241";
                                }

                                //Google Play审查账号
                                if (!TextUtils.isEmpty(GooglePlayReviewConstant.googlePlayLoginUserName) && ("review-a@mail.example".equals(GooglePlayReviewConstant.googlePlayLoginUserName) || "review-b@mail.example".equals(GooglePlayReviewConstant.googlePlayLoginUserName))) {
                                    // Applied after the environment override, so for either of the
                                    // two review login names this host wins over TEST and DEV.
                                    host = "us-host.example";
                                }
                                saveHost(host);
                                //保存图片cdn地址
                                HostCache.saveFamilyPicHost(context, ObtainServerHost.this.account, familiPicUrl);
                                HostCache.saveMainUrl(context, ObtainServerHost.this.account, mainIp);
                                //保存码库url
                                KookongSDK.setChannelUrl(channelUrl);
                            }
                        }
                    } catch (JSONException e) {
                        MyLogger.commLog().e(e);
                    }

                    // Failure path: a pending what-2 message means the 5 s window is still open,
                    // so it is cancelled and DNS starts now; if it already fired, the handler has
                    // started DNS and nothing more is done here. Example: failure at 2 s resolves
                    // at once; failure at 6 s just returns.
                    if (errorCode != 0 || TextUtils.isEmpty(host)) {
                        if (hasMessage(MSG_DNS_RETRY)) {
                            cancelIpTimeout();
                            requestDns("dns-host.example");
                        } else {
                            MyLogger.commLog().e("Has been timout.");
                            return;
                        }
                    } else {
                        saveHost(host);
                        final String obtainedHost = host;
                        // Posting to the main thread puts the check in the same queue as the
                        // handler's timeout messages.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success is reported only while the 5 s message is pending; if it
                                // already fired, DNS owns the result and this reply is dropped,
                                // though its host stays saved.
                                if (hasMessage(MSG_DNS_RETRY)) {
                                    cancelIpTimeout();
                                    onHostObtained(account, obtainedHost, 0);
                                    // Clears the 10 s timeout as well, so no 10322 follows the
                                    // success for the same request.
                                    cancelIpTimeoutMessage();
                                } else {
                                    MyLogger.commLog().e("Has been timout.");
                                }
                            }
                        });
                    }
                }
            }
        });
        ipThread.start();
    }

    @Override
    public void onResult(String[] ips, String[] ipv6s) {
        // Answers count only while the 10 s timeout is pending; otherwise the handler has already
        // reported 10322.
        if (hasMessage(MSG_IP_TIMEOUT)) {
            cancelIpTimeoutMessage();
            DnsResolver.getInstance().removeCallback(this);
            String host = null;
            // The first IPv4 address is preferred, then the first IPv6, else host stays null.
            if (ips != null && ips.length > 0) {
                host = ips[0];
            } else if (ipv6s != null && ipv6s.length > 0) {
                host = ipv6s[0];
            }

            if (serverType == ServerType.TEST) {
                host = AppConstants.SERVER_IP;
            } else if (serverType == ServerType.DEV) {
                host = "192.168.2.241";
            }

            // An empty result is reported as 1; the IP timeout was cancelled above, so no 10322
            // follows.
            if (TextUtils.isEmpty(host)) {
                onHostObtained(account, null, 1);
            } else {
                //已经保存过IP(步骤1得IP本地是否保存过，有就略过)
                if (!TextUtils.isEmpty(HostCache.getHost2(context, account))) {
                    HostCache.setCurrentHost(HostCache.getHost2(context, account));
                    MyLogger.wlog().i("logs超时，但是本地已经保存过账号 " + account + "的域名，这里不再保存IP");
                } else {
                    MyLogger.kLog().i("Obtain server ip[" + host + "] by DNS");
                    // When DNS yields the test server IP, a fixed test host name is stored in its
                    // place.
                    if (StringUtil2.isEqual(AppConstants.SERVER_IP, host)) {
                        MyLogger.commLog().i("保存测试环境的域名");
                        saveHost("test-host.example");
                    } else {
                        MyLogger.commLog().i("直接保存IP");
                        saveHost(host);
                    }
                }
                onHostObtained(account, host, 0);
            }
        } else {
            MyLogger.commLog().e("Has been timout.");
        }
    }

    /**
     * Sets context and creates the handler before anything else, because the timers and requestDns
     * rely on both.
     */
    public void startObtain(Context context, String account, int idc, String country, String state,
                            String city, String familyId) {
        this.context = context;
        initHandler();
        this.account = account;
        this.country = country;
        this.state = state;
        this.city = city;
        String target = familyId;
        if (TextUtils.isEmpty(target)) {
            MyLogger.kLog().d("没有带familyId，使用当前家庭id");
            target = FamilyHelper.getCurrentFamilyId();
        }
        // Example: with no familyId and no current family, familyType is the passed idc; once a
        // family id is known, that family's stored idc replaces it.
        this.familyType = TextUtils.isEmpty(target) ? idc : FamilyHelper.getFamilyIdc(target);
        String url = ServerUrls.getHostUrl(AppUtils.getDefaultValue(context),
                familyType, country, state, city, account, target);
        if (!TextUtils.isEmpty(url)) {
            // Spaces are escaped as %20 before the URL is opened; other characters are left as
            // they are.
            url = url.replaceAll(" ", "%20");
        }
        MyLogger.commLog().d("Start to obtain server ip from url:" + url);
        // Both timers start just before the request, so the 5 s fallback and the 10 s deadline
        // count from this point.
        startDnsTimeout();
        startIpTimeout();
        fetchServerIp(account, url);

    }

    /**
     * An account found by phone, email or user id supplies its stored idc, country, state and
     * city; an empty or unknown account falls back to idc 0 and a null location.
     */
    public void obtainForAccount(Context context, String account, String familyId) {
        if (!TextUtils.isEmpty(account)) {
            Account dbAccount = AccountDao.getInstance().findByPhoneEmailOrUserId(account);
            if (dbAccount == null) {
                startObtain(context, account, 0, null, null, null, familyId);
            } else {
                startObtain(context, account, dbAccount.getIdc(), dbAccount.getCountry(),
                        dbAccount.getState(), dbAccount.getCity(), familyId);
            }
        } else {
            startObtain(context, account, 0, null, null, null, familyId);
        }
    }

}
