package com.hihonor.mcs.intelligence.visionkit.core;

/**
 * Connection state callback of a vision client, called on the library's connection thread.
 */
public interface ConnCallBack {
    /**
     * the engine service is connected
     */
    void onServiceConnect();

    /**
     * the engine service is disconnected or died
     */
    void onServiceDisconnect();
}
