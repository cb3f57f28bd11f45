package com.zenlavex.homemate.bo;

import java.util.List;

import java.io.Serializable;

public class MixpadService implements Serializable {
    private List<MixpadService.Service> services;
    private List<MixpadService.Banner> banners;

    public List<MixpadService.Service> getServices() {
        return services;
    }

    public List<MixpadService.Banner> getBanners() {
        return banners;
    }
}
