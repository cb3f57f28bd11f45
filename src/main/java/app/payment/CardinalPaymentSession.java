/*
 * Thin subclass that hands the activity and validation handler to its superclass constructor and
 * adds no behavior; an InvalidInputException thrown there reaches the caller.
 */
package app.payment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import callback2.ValidateHandler;
import com.solretix.cardinalmobilesdk.models.CardinalChallengeObserver;
import com.solretix.shared.models.exceptions.InvalidInputException;

public class CardinalPaymentSession extends CardinalChallengeObserver {

    public CardinalPaymentSession(
        @NonNull FragmentActivity activity,
        @NonNull ValidateHandler handler
    ) throws InvalidInputException {
        super(activity, handler);
    }
}
