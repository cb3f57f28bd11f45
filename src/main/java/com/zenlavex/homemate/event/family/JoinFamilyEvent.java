/*
 * Event that copies a base event and attaches the service-provider Account returned for a
 * join-family result.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.event.BaseEvent;

public class JoinFamilyEvent extends BaseEvent{

    private Account serviceProviderAccount;

    /**
     * Leaves serviceProviderAccount null until the setter is called.
     */
    public JoinFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public Account getServiceProviderAccount() {
        return serviceProviderAccount;
    }

    public void setServiceProviderAccount(Account serviceProviderAccount) {
        this.serviceProviderAccount = serviceProviderAccount;
    }

    /**
     * Copies the base event and sets the account in one step.
     */
    public JoinFamilyEvent(BaseEvent baseEvent, Account serviceProviderAccount) {
        super(baseEvent);
        this.serviceProviderAccount = serviceProviderAccount;
    }
}
