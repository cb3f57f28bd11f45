/*
 * Builds Retrofit instances and service proxies for an annotated API interface. The base URL is
 * resolved from the interface's annotations, a DNS cache and a port manager, and the OkHttp client
 * is picked by the interface's API version annotation. getService uses a plain Gson converter,
 * while getRxCallService adds an RxJava call adapter and a custom Gson converter. Each call
 * assembles a new Retrofit, so the URL is resolved again every time.
 */
package com.velravik.sdk.http.retrofit;

import android.text.TextUtils;

import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.ApiVersionAnnotationParser;
import com.velravik.sdk.http.annotation.HostAnnotationParser;
import com.velravik.sdk.http.annotation.PortAnnotationParser;
import com.velravik.sdk.http.annotation.UrlAnnotationParser;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientManager;
import com.velravik.sdk.netport.NetPortManager;
import com.velravik.sdk.netstate.util.NetStateDetailUtil;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PlatformApiRetrofit<T>{
	private Class<T> mCls;
	
	public PlatformApiRetrofit(Class<T> cls) {
		mCls = cls;
	}
	

	private String getBaseUrl(Class<?> cls){
		// A full URL annotation takes precedence over the host and port annotations; with neither
		// present, a fixed placeholder URL is used.
		if (UrlAnnotationParser.isAnnotationPresent(cls)) {
			return UrlAnnotationParser.getUrlString(cls);
		}else if (HostAnnotationParser.isAnnotationPresent(cls)) {
			String hostString = HostAnnotationParser.getHostString(cls);

			Map<String, String> dnsResult = DnsManager.getInstance().getDnsResult();
			// When the DNS cache holds a non-empty address for the host, that address replaces the
			// host name.
			if (dnsResult != null) {
				String dnsIp = dnsResult.get(hostString);
				if (! TextUtils.isEmpty(dnsIp)) {
					hostString = dnsIp;
				}
			}
			StringBuilder stringBuilder = new StringBuilder();
			if (!(hostString.contains("http:") || hostString.contains("https:"))) {
				stringBuilder.append("https://");
			}
			int port;
			if (PortAnnotationParser.isAnnotationPresent(cls)) {
				port = PortAnnotationParser.getPort(cls);
			}else {
				// Without a port annotation, the port depends on the network currently in use.
				port = NetPortManager.get().getUsablePort(NetStateDetailUtil.getCurrentNetId());
			}
			stringBuilder.append(hostString).append(":").append(port);
			return stringBuilder.toString();
		}else {
			return "https://"+"default/";
		}
	}

	private OkHttpClient getClient(Class<?> cls) {
		if (cls == null) {
			throw new NullPointerException("cmsApiInterface is null");
		}

		ApiVersion.Version version = ApiVersionAnnotationParser.getApiVersion(cls);
		return OkHttpClientManager.getInstance().getPlatformApiClient(version);
	}

	/**
	 * Uses the plain Gson converter and no call adapter, so the interface's methods must return
	 * Retrofit's own call type.
	 */
	public Retrofit getRetrofit(Class cmsApiInterClass){
		if (cmsApiInterClass == null) {
			throw new NullPointerException("CmsApiInterClass is null");
		}
		Retrofit.Builder builder = new Retrofit.Builder();
		String baseUrl = getBaseUrl(cmsApiInterClass);
		builder.addConverterFactory(GsonConverterFactory.create()).baseUrl(baseUrl).client(getClient(cmsApiInterClass));
		return builder.build();
	}

	public Retrofit getRxCallRetrofit(Class cmsApiInterfaceClass) {
		if (cmsApiInterfaceClass == null) {
			throw new NullPointerException("CmsApiInterfaceClass is null");
		}
		Retrofit.Builder builder = new Retrofit.Builder();
		String baseUrl = getBaseUrl(cmsApiInterfaceClass);

		builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create()).
				addConverterFactory(CustomGsonConverterFactory.create()).
				baseUrl(baseUrl).
				client(getClient(cmsApiInterfaceClass));
		return builder.build();
	}
	

	public T getRxCallService() {
		if (mCls == null) {
			throw new NullPointerException("Class is null");
		}
        return getRxCallRetrofit(mCls).create(mCls);
	}
	
	public T getService(){
		if (mCls == null) {
			throw new NullPointerException("Class is null");
		}
		return getRetrofit(mCls).create(mCls);
	}
	
}
