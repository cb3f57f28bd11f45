package com.velravik.entity;

public class WifiInfoEntity {
}
