// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the common part of the keepers: services kept by their UniqueId.
package com.qiyukf.android.extension.servicekeeper.keeper;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.servicekeeper.controller.ServiceController;
import com.qiyukf.android.extension.servicekeeper.exception.ServiceNotFoundException;
import com.qiyukf.android.extension.servicekeeper.id.UniqueId;
import com.qiyukf.android.extension.servicekeeper.id.UniqueIdType;
import com.qiyukf.android.extension.servicekeeper.service.AppService;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseKeeper implements Keeper {
    @NonNull
    private final UniqueIdType uniqueIdType;
    private final ConcurrentHashMap<UniqueId<?>, AppService> services = new ConcurrentHashMap<>();
    private ServiceController controller;
    private volatile boolean started;

    protected BaseKeeper(@NonNull UniqueIdType uniqueIdType) {
        this.uniqueIdType = uniqueIdType;
    }

    @Override
    public void setController(@NonNull ServiceController controller) {
        this.controller = controller;
    }

    protected ServiceController getController() {
        return controller;
    }

    @Override
    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ServiceTick extends AppService> ServiceTick handle(@NonNull ServiceTick service)
            throws ServiceNotFoundException {
        UniqueId<?> uniqueId = service.getUniqueId();
        if (uniqueId.getUniqueId() != uniqueIdType) {
            throw new ServiceNotFoundException("[" + getClass().getSimpleName() + "]handle, service "
                    + uniqueId + " is not of type " + uniqueIdType);
        }
        AppService kept = services.putIfAbsent(uniqueId, service);
        if (kept == null) {
            onServiceAdded(service);
            return service;
        }
        return (ServiceTick) kept;
    }

    @Override
    public <ServiceTick extends AppService> ServiceTick handleUnchecked(@NonNull ServiceTick service) {
        try {
            return handle(service);
        } catch (ServiceNotFoundException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Called once for each service when it is first kept.
     */
    protected void onServiceAdded(@NonNull AppService service) {
    }

    @Override
    public void cleanup() {
        services.clear();
        started = false;
    }
}
