/*
 * Keeps an in-memory map from product type to its share-permission list and serves one product's
 * list as an RxJava 1 observable. getProductPermissions concatenates a cache observable and a
 * server observable and takes the first non-null list. Because concat subscribes to the second
 * source only after the first completes, the server observable is subscribed only when the cache
 * gives no non-null list. Both the server path and updateProductPermission replace the whole map
 * with clear then putAll, so the cache holds the latest full map rather than an accumulation.
 */
package com.velravik.sdk.sharepermission;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetDevClassPermissionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 产品权限管理器，用于收集各产品所对应的产品权限
 */
public class ProductPermissionManager {

    /**
     * The volatile field backs the double-checked creation in getInstance.
     */
    private static volatile ProductPermissionManager instance;
    /**
     * This stays null until it is first filled by a server result or by updateProductPermission.
     */
    private Map<ProductType, List<DevSharePermission>> productPermissionsMap;

    private ProductPermissionManager() {
    }

    public static synchronized ProductPermissionManager getInstance() {
        if (instance == null) {
            synchronized (ProductPermissionManager.class) {
                if (instance == null) {
                    instance = new ProductPermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从缓存中获取产品权限
     *
     * @return 缓存存在但没有对应权限时发出null；缓存不存在时不发出任何元素
     */
    private Observable<List<DevSharePermission>> getProductPermissionForCache(final ProductType productType) {
        return Observable.create(new Observable.OnSubscribe<List<DevSharePermission>>() {
            @Override
            public void call(Subscriber<? super List<DevSharePermission>> subscriber) {
                // With no map at all, the observable only completes. With a map that lacks this
                // type, it emits null, which the takeFirst filter rejects, so in both cases concat
                // goes on to the server.
                if (productPermissionsMap != null) {
                    List<DevSharePermission> permissions = productPermissionsMap.get(productType);
                    if (permissions != null) {
                        subscriber.onNext(permissions);
                    } else {
                        subscriber.onNext(null);
                    }
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 从服务器上获取对应的产品权限
     */
    private Observable<List<DevSharePermission>> getProductPermissionFromServer(final ProductType productType) {
        List<ProductType> typeList = new ArrayList<>();
        typeList.add(productType);
        // The request asks for just this one product type.
        return Velravik.get().getDeviceInfoService().getDevClassPermission(1, typeList)
                .flatMap(new Func1<GetDevClassPermissionResult, Observable<List<DevSharePermission>>>() {
                    @Override
                    public Observable<List<DevSharePermission>> call(GetDevClassPermissionResult getDevClassPermissionResult) {
                        Map<ProductType, List<DevSharePermission>> permissionMap = getDevClassPermissionResult.getSharePermissionMap();
                        // The cache is replaced by the server's map, so product types missing from
                        // this response are dropped. The value emitted for the requested type may
                        // be null.
                        if (permissionMap != null) {
                            if (productPermissionsMap == null) {
                                productPermissionsMap = new HashMap<>();
                            } else {
                                productPermissionsMap.clear();
                            }
                            productPermissionsMap.putAll(permissionMap);
                            return Observable.just(permissionMap.get(productType));
                        }
                        // When there is no permission map, the cache is left untouched.
                        return null;
                    }
                });
    }

    /**
     * 优先从缓存中获取产品权限列表，如果缓存中不存在，则转而从服务器获取对应的产品权限列表
     * 如果服务器获取的结果也为空，则不再尝试从服务器重新获取
     */
    public Observable<List<DevSharePermission>> getProductPermissions(ProductType productType) {
        return Observable.concat(getProductPermissionForCache(productType), getProductPermissionFromServer(productType))
                .takeFirst(new Func1<List<DevSharePermission>, Boolean>() {
                    @Override
                    public Boolean call(List<DevSharePermission> devSharePermissionList) {
                        // Null emissions are skipped. If neither source yields a non-null list,
                        // the result completes without emitting anything.
                        return devSharePermissionList != null ? Boolean.TRUE : Boolean.FALSE;
                    }
                });
    }

    /**
     * 更新产品权限缓存
     */
    public void updateProductPermission(Map<ProductType, List<DevSharePermission>> newProductPermissionMap) {
        // The map is replaced, not merged, so types absent from the new map vanish from the cache.
        if (productPermissionsMap == null) {
            productPermissionsMap = new HashMap<>();
        } else {
            productPermissionsMap.clear();
        }
        productPermissionsMap.putAll(newProductPermissionMap);
    }
}
