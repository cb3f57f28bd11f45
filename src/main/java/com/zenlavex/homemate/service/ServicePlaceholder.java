package com.zenlavex.homemate.service;

// 占位用
public final class ServicePlaceholder {
}
