package com.elnoren.mobile.resource.flower;

/**
 * A user's counts: flowers received, topics written and followers.
 */
public class UserFlowerData {
    int flower;
    int topic;
    int fans;
}
