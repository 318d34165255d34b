package com.elnoren.mobile.login;

/**
 * The units (schools, organisations) known to the signed-in user, as account listeners get them.
 */
public class UnitCache {
}
