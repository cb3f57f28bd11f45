/*
 * Carries one route name, set at construction, and formats it as
 * TabViewRefreshEvent{routeName='…'} for logs.
 */
package com.zenlavex.homemate.flutter.home;

public class TabViewRefreshEvent {
    private String routeName;

    public TabViewRefreshEvent(String name) {
        routeName = name;
    }

    public String getRouteName() {
        return routeName;
    }

    @Override
    public String toString() {
        return "TabViewRefreshEvent{" +
                "routeName='" + routeName + '\'' +
                '}';
    }
}
