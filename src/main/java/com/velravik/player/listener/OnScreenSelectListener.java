/*
 * Class with no members: it declares no fields or methods.
 */
package com.velravik.player.listener;

public class OnScreenSelectListener {
}
