/*
 * Routes each AppService to a Keeper picked by its unique id type. registerKeepers fills a
 * concurrent map with five Lazy holders whose keepers get this controller and are started when
 * built; the two IPC keepers both take the controller held in lazyIpcController, built from this
 * process's package name, service name and pid. handle and handleUnchecked look up the keeper and
 * delegate, so registerKeepers must run first; cleanAll cleans up built keepers, empties the map
 * and stops the IPC controller.
 */
package com.qiyukf.android.extension.servicekeeper.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.core.supplier.Supplier;
import com.qiyukf.android.extension.function.Factory;
import com.qiyukf.android.extension.lazy.Lazy;
import com.qiyukf.android.extension.log.Logger;
import com.qiyukf.android.extension.servicekeeper.exception.KeeperNotFoundException;
import com.qiyukf.android.extension.servicekeeper.exception.ServiceNotFoundException;
import com.qiyukf.android.extension.servicekeeper.id.UniqueId;
import com.qiyukf.android.extension.servicekeeper.id.UniqueIdType;
import com.qiyukf.android.extension.servicekeeper.keeper.Keeper;
import com.qiyukf.android.extension.servicekeeper.service.AppService;
import com.qiyukf.android.extension.servicekeeper.service.ipc.callback.IpcCallback;
import com.qiyukf.android.extension.servicekeeper.service.ipc.controller.IpcController;
import com.qiyukf.android.extension.servicekeeper.service.ipc.controller.IpcControllerImpl;
import com.qiyukf.android.extension.servicekeeper.service.ipc.lock.IpcLockServiceKeeper;
import com.qiyukf.android.extension.servicekeeper.service.ipc.model.ProcessInfo;
import com.qiyukf.android.extension.servicekeeper.service.ipc.observable.IpcObservableServiceKeeper;
import com.qiyukf.android.extension.servicekeeper.service.observable.ObservableServiceKeeper;
import com.qiyukf.android.extension.servicekeeper.service.proxy.ProxyServiceKeeper;
import com.qiyukf.android.extension.servicekeeper.service.starter.StarterServiceKeeper;
import com.qiyukf.android.extension.util.CollectionUtils;
import com.qiyukf.android.extension.util.ProcessUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * keeper of service
 *
 * @see ServiceController
 */
public class ServiceKeeperController implements ServiceController, IpcCallback {
    /**
     * Sets this object as the IPC controller's controller and starts it before returning it; it
     * reads context and processInfo, so it must not be requested before the constructor has set
     * them.
     */
    private final Lazy<IpcController> lazyIpcController
            = new Lazy<>(new Factory<IpcController>() {
        @Override
        public IpcControllerImpl create() {
            IpcControllerImpl ipcController
                    = new IpcControllerImpl(context, processInfo);
            ipcController.setController(ServiceKeeperController.this);
            ipcController.start();
            return ipcController;
        }
    });

    /**
     * Empty until registerKeepers runs and emptied again by cleanAll; lookups at those times throw
     * KeeperNotFoundException.
     */
    private ConcurrentHashMap<UniqueIdType, Lazy<Keeper>> serviceKeepers
            = new ConcurrentHashMap<>();

    @NonNull
    private Context context;
    @NonNull
    private ProcessInfo processInfo;

    public ServiceKeeperController(@NonNull Context context) {
        this(context, ProcessUtils.getServiceName());
    }

    @Override
    public void onStart() {
        //do nothing.
    }

    /**
     * The ProcessInfo pairs the package name and given service name with the calling process's
     * pid.
     */
    public ServiceKeeperController(@NonNull Context context, @NonNull String serviceName) {
        this(context, new ProcessInfo(context.getPackageName(), serviceName, android.os.Process.myPid()));
    }

    private ServiceKeeperController(@NonNull Context context, @NonNull ProcessInfo processInfo) {
        // Keeps the application context, not the caller's, so a short-lived context such as an
        // Activity is not held here.
        this.context = context.getApplicationContext();
        this.processInfo = processInfo;
    }

    @Override
    public final void registerKeepers() {
        // Clearing first makes repeated calls replace every entry with a fresh holder instead of
        // adding to the old ones.
        serviceKeepers.clear();
        registerKeeper(UniqueIdType.STARTER_SERVICE_UNIQUE_ID, new Factory<Keeper>() {
            @Override
            public Keeper create() {
                return new StarterServiceKeeper();
            }
        });
        registerKeeper(UniqueIdType.PROXY_SERVICE_UNIQUE_ID, new Factory<Keeper>() {
            @Override
            public Keeper create() {
                return new ProxyServiceKeeper();
            }
        });
        registerKeeper(UniqueIdType.OBSERVABLE_SERVICE_UNIQUE_ID, new Factory<Keeper>() {
            @Override
            public Keeper create() {
                return new ObservableServiceKeeper();
            }
        });
        // lazyIpcController.get() appears only in these two factories and in cleanAll, so no other
        // path here requests the IPC controller.
        registerKeeper(UniqueIdType.IPC_OBSERVABLE_SERVICE_UNIQUE_ID, new Factory<Keeper>() {
            @Override
            public Keeper create() {
                return new IpcObservableServiceKeeper(lazyIpcController.get());
            }
        });
        registerKeeper(UniqueIdType.IPC_LOCK_UNIQUE_ID, new Factory<Keeper>() {
            @Override
            public Keeper create() {
                return new IpcLockServiceKeeper(lazyIpcController.get());
            }
        });
    }

    private void registerKeeper(@NonNull final UniqueIdType uniqueId,
                                @NonNull final Factory<Keeper> factory) {
        // put replaces any holder for the same id; every keeper built through this wrapper gets
        // setController and start before being returned.
        serviceKeepers.put(uniqueId, new Lazy<>(new Factory<Keeper>() {
            @Override
            public Keeper create() {
                Keeper keeper = factory.create();
                keeper.setController(ServiceKeeperController.this);
                keeper.start();
                return keeper;
            }
        }));
    }

    @Override
    public final <ServiceTick extends AppService> ServiceTick handle(@NonNull ServiceTick service)
            throws ServiceNotFoundException {
        // A service whose id type has no holder makes getKeeper throw KeeperNotFoundException;
        // handleUnchecked shares this lookup.
        Keeper serviceKeeper = getKeeper(service.getUniqueId());
        return serviceKeeper.handle(service);
    }

    @Override
    public final <ServiceTick extends AppService> ServiceTick handleUnchecked(@NonNull ServiceTick service) {
        Keeper serviceKeeper = getKeeper(service.getUniqueId());
        return serviceKeeper.handleUnchecked(service);
    }

    @Override
    public final void cleanAll() {
        if (!CollectionUtils.isEmpty(serviceKeepers)) {
            for (Map.Entry<UniqueIdType, Lazy<Keeper>> entry : serviceKeepers.entrySet()) {
                Lazy<Keeper> lazyKeeper = entry.getValue();
                try {
                    // Checking isCreated first calls cleanup only on keepers already built,
                    // instead of building one just to clean it.
                    if (lazyKeeper.isCreated()) {
                        lazyKeeper.get().cleanup();
                    }
                } catch (Throwable throwable) {
                    // A failing cleanup is logged with its id type and the loop continues with the
                    // other keepers.
                    Logger.log("[ServiceKeeperController]cleanAll, error service unique id type["
                            + entry.getKey() + "]: ", throwable);
                }
            }
            serviceKeepers.clear();
        }

        // Done after keeper cleanup, so the IPC keepers clean up before the controller they were
        // given is stopped.
        if (lazyIpcController.isCreated()) {
            lazyIpcController.get().stop();
            lazyIpcController.reset();
        }
    }

    @NonNull
    private <ServiceKeeper extends Keeper> ServiceKeeper getKeeper(
            @NonNull UniqueId<ServiceKeeper> serviceTick) {
        return getKeeper(serviceTick.getUniqueId());
    }

    @NonNull
    private <ServiceKeeper extends Keeper> ServiceKeeper getKeeper(@NonNull UniqueIdType uniqueId) {
        // The result of get is cast without a check, so the type parameter is not verified here; a
        // missing holder raises KeeperNotFoundException naming the type.
        Supplier holder = serviceKeepers.get(uniqueId);
        if (holder == null) {
            throw new KeeperNotFoundException("[ServiceKeeperController]getServiceKeeper, ServiceKeeper not found with UniqueId type " + uniqueId);
        }
        return (ServiceKeeper) holder.get();
    }
}
