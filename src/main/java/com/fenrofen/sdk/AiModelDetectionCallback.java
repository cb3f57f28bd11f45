/*
 * Applies the result of a request that turns one AI detection type on or off. On success it
 * updates the user's cached device parameters, then reports success; on error it passes the code
 * and message straight through. The switch picks a setter pair by model type. The position value
 * then picks between the front setter and the other setter.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.AiModel;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AiModelDetectionCallback implements IStringResultCallback {
    /**
     * Owner of the cached mDeviceParams that onSuccess updates; it may hold no params, in which
     * case the cache is left untouched.
     */
    public final FenrofenUser user;
    public final AiModel model;
    /**
     * 0 selects the front setters; any other value selects the setters without "Front".
     */
    public final int position;
    /**
     * Value written as-is into the chosen enable field; the result string is never used to change
     * it.
     */
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public AiModelDetectionCallback(FenrofenUser param, AiModel enableFront, int enableValue, int roundedValue, ISetDeviceParamsCallback dpsid) {
        this.user = param;
        this.model = enableFront;
        this.position = enableValue;
        this.enable = roundedValue;
        this.callback = dpsid;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String t) {
        // With no cached params nothing is written, but the caller is still told of success, so
        // the cache can lag behind the device.
        if (this.user.mDeviceParams != null) {
            // For example, model CAR with position 0 and enable 1 calls
            // setSmartDetFrontCarEnable(1), while position 2 would call setSmartDetCarEnable(1).
            switch(model) {
                case PERSON: {
                    if (this.position == 0) {
                        this.user.mDeviceParams.setSmartDetFrontPersonEnable(this.enable);
                    } else {
                        this.user.mDeviceParams.setSmartDetPersonEnable(this.enable);
                    }
                    break;
                }

                case PET: {
                    if (this.position == 0) {
                        this.user.mDeviceParams.setSmartDetFrontPetEnable(this.enable);
                    } else {
                        this.user.mDeviceParams.setSmartDetPetEnable(this.enable);
                    }
                    break;
                }

                case CAR: {
                    if (this.position == 0) {
                        this.user.mDeviceParams.setSmartDetFrontCarEnable(this.enable);
                    } else {
                        this.user.mDeviceParams.setSmartDetCarEnable(this.enable);
                    }
                    break;
                }

                case PACKAGE: {
                    if (this.position == 0) {
                        this.user.mDeviceParams.setSmartDetFrontPackageEnable(this.enable);
                    } else {
                        this.user.mDeviceParams.setSmartDetPackageEnable(this.enable);
                    }
                    break;
                }

                case FIRE: {
                    if (this.position == 0) {
                        this.user.mDeviceParams.setSmartDetFrontFireEnable(this.enable);
                    } else {
                        this.user.mDeviceParams.setSmartDetFireEnable(this.enable);
                    }
                    break;
                }

                case BICYCLE: {
                    if (this.position == 0) {
                        // BICYCLE maps to the NonVehicle setters, not to setters named after
                        // bicycles.
                        this.user.mDeviceParams.setSmartDetFrontNonVehicleEnable(this.enable);
                    } else {
                        this.user.mDeviceParams.setSmartDetNonVehicleEnable(this.enable);
                    }
                    break;
                }

                case ANIMAL: {
                    if (this.position == 0) {
                        this.user.mDeviceParams.setSmartDetFrontAnimalEnable(this.enable);
                    } else {
                        this.user.mDeviceParams.setSmartDetAnimalEnable(this.enable);
                    }
                    break;
                }

                // Any model without a case here updates nothing, yet still falls through to the
                // success report below.
                default:
                    break;
            }
        }
        // Runs after the cache write, so a listener reading mDeviceParams in onSuccess sees the
        // new value.
        this.callback.onSuccess();
    }
}
