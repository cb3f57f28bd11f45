// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): keeps the AppServices of one UniqueIdType for a ServiceKeeperController.
package com.qiyukf.android.extension.servicekeeper.keeper;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.servicekeeper.controller.ServiceController;
import com.qiyukf.android.extension.servicekeeper.exception.ServiceNotFoundException;
import com.qiyukf.android.extension.servicekeeper.service.AppService;

public interface Keeper {

    void setController(@NonNull ServiceController controller);

    void start();

    /**
     * The service kept under the given service's id: the one kept before, else the given one, which
     * is kept from now on. Throws when the service is not of this keeper's kind.
     */
    <ServiceTick extends AppService> ServiceTick handle(@NonNull ServiceTick service) throws ServiceNotFoundException;

    /**
     * As handle, with the failure thrown unchecked.
     */
    <ServiceTick extends AppService> ServiceTick handleUnchecked(@NonNull ServiceTick service);

    /**
     * Drops every kept service.
     */
    void cleanup();
}
