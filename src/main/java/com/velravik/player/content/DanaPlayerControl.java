package com.velravik.player.content;

public interface DanaPlayerControl {
}
