package com.velravik.sdk.platform.observable;

import com.velravik.sdk.platform.base.BaseRequest;
import com.velravik.sdk.platform.base.BaseResponse;
import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.throwable.ParameterError;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.sdk.throwable.SDKInnerError;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.functions.Func1;

/**
 * Rx form of PlatformApiCall: turns the reply observable of a platform request into an observable of
 * its result. Use it as an anonymous subclass so that the reply and result classes can be read from
 * the type arguments. A request that fails verifyParameters() gives ParameterError without being sent;
 * a reply with a non-zero code gives PlatformApiError.
 */
public abstract class PlatformObservableWrapper<T extends BaseResponse, K extends PlatformApiResult<T>> {
    private final Observable<T> observable;
    private final BaseRequest request;
    private final boolean checkParameters;
    private Class<T> tClass;
    private Class<K> kClass;

    @SuppressWarnings("unchecked")
    public PlatformObservableWrapper(Observable<T> observable, BaseRequest request, boolean checkParameters) {
        this.observable = observable;
        this.request = request;
        this.checkParameters = checkParameters;
        Type superClass = getClass().getGenericSuperclass();
        Type[] args = ((ParameterizedType) superClass).getActualTypeArguments();
        tClass = (Class<T>) args[0];
        kClass = (Class<K>) args[1];
    }

    public Observable<K> get() {
        if (checkParameters && request != null && !request.verifyParameters()) {
            return Observable.error(new ParameterError());
        }
        if (observable == null) {
            return Observable.error(new SDKInnerError("no request observable"));
        }
        return observable.flatMap(new Func1<T, Observable<K>>() {
            @Override
            public Observable<K> call(T response) {
                if (response == null) {
                    return Observable.error(new SDKInnerError("empty reply"));
                }
                if (response.getCode() != 0) {
                    return Observable.error(new PlatformApiError(response.getCode()));
                }
                try {
                    Constructor<K> constructor = kClass.getConstructor(tClass);
                    return Observable.just(constructor.newInstance(response));
                } catch (Exception e) {
                    return Observable.error(new SDKInnerError(e.getMessage()));
                }
            }
        });
    }
}
