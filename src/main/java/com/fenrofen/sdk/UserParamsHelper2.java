package com.fenrofen.sdk;

public class UserParamsHelper2 {
}
