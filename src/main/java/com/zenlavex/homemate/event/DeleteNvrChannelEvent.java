/*
 * Serializable object with no state; only its type carries meaning.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class DeleteNvrChannelEvent implements Serializable {
    public DeleteNvrChannelEvent() {

    }
}
