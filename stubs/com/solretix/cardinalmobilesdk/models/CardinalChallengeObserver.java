// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): CardinalChallengeObserver
// (obfuscated in the app as com.solretix.crypto.jh), which binds a challenge screen to an activity and hands the
// challenge's ValidateResponse to a receiver. No challenge UI runs here.
package com.solretix.cardinalmobilesdk.models;

import androidx.activity.ComponentActivity;

import callback2.ValidateHandler;
import com.solretix.shared.models.exceptions.InvalidInputException;

public class CardinalChallengeObserver {

    private final ComponentActivity activity;
    private final ValidateHandler validateReceiver;

    public CardinalChallengeObserver(ComponentActivity activity, ValidateHandler validateReceiver)
            throws InvalidInputException {
        if (activity == null) {
            throw new InvalidInputException("Invalid input: activity is null");
        }
        if (validateReceiver == null) {
            throw new InvalidInputException("Invalid input: validate receiver is null");
        }
        this.activity = activity;
        this.validateReceiver = validateReceiver;
    }

}
