package com.elnoren.mobile.unit;

/**
 * The unit (school, organisation) an account belongs to.
 */
public class UnitInfo {
}
