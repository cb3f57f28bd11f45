/*
 * Request object that asks for product instructions for a set of device models in one language.
 * The constructor captures the token, user id, language and model list together, and nothing here
 * changes them afterward. The result type declared to the base class is a list of Instruction
 * objects.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.Instruction;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import java.util.List;

/**
 * 按设备型号查询说明书（language 为语言）。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/product/instructions")
public class GetInstructionsRequest extends HMHttpRequest<List<Instruction>> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("language")
    private String language;
    /**
     * The field holds the caller's list itself, not a copy, so a change the caller makes to that
     * list before sending is part of the request.
     */
    @RequiredParam("models")
    private List<String> models;

    /**
     * No value is checked here: a null or empty models list is passed on exactly as given.
     */
    public GetInstructionsRequest(String accessToken, String userId, String language, List<String> models) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.language = language;
        this.models = models;
    }
}
