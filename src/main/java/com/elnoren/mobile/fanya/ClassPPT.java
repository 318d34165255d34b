package com.elnoren.mobile.fanya;

/**
 * A courseware (PPT) of a class.
 */
public class ClassPPT {
}
