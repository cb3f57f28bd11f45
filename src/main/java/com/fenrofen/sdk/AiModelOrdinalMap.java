/*
 * Builds a lookup array indexed by AiModel ordinal that gives seven known models the case numbers
 * 1 to 7, so a switch can branch on a fixed number rather than on ordinals, which change if the
 * enum is reordered.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.AiModel;

// Switch table mapping AiModel ordinals to case indices.
public abstract class AiModelOrdinalMap {
    /**
     * Sized to the enum's constant count, so any slot not assigned below stays 0; for example the
     * slot at PET.ordinal() holds 2.
     */
    public static final int[] $SwitchMap$com$fenrofen$sdk$bean$AiModel = new int[AiModel.values().length];

    static {
        try {
            // Each assignment has its own guard, so if a constant is absent from the AiModel
            // loaded at run time, only its slot stays 0 and class initialization still completes.
            $SwitchMap$com$fenrofen$sdk$bean$AiModel[AiModel.PERSON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenrofen$sdk$bean$AiModel[AiModel.PET.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenrofen$sdk$bean$AiModel[AiModel.CAR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenrofen$sdk$bean$AiModel[AiModel.PACKAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenrofen$sdk$bean$AiModel[AiModel.FIRE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenrofen$sdk$bean$AiModel[AiModel.BICYCLE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenrofen$sdk$bean$AiModel[AiModel.ANIMAL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
