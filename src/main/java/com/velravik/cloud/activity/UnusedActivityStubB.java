/*
 * Declares a final class with an empty body that holds no state.
 */
package com.velravik.cloud.activity;

public final class UnusedActivityStubB {
	
}
