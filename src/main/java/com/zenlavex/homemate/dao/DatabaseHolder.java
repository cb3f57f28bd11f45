package com.zenlavex.homemate.dao;

/**
 * The connection all DAOs share, under the name the widget services and some DAOs use:
 * DatabaseHolder.database and DatabaseHolder.getDatabase(context) are BaseDao2's own (inherited
 * static) field and method, and releaseDatabase closes it.
 */
public class DatabaseHolder extends BaseDao2 {

    private DatabaseHolder() {
    }
}
