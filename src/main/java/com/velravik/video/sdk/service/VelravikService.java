/*
 * Service type that declares no fields or methods.
 */
package com.velravik.video.sdk.service;

public class VelravikService {
}
