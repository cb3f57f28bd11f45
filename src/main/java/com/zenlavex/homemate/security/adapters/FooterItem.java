/*
 * Empty marker; the adapter treats its instances as the trailing filler row.
 */
package com.zenlavex.homemate.security.adapters;

public class FooterItem {
}
