package com.elnoren.mobile.resource;

import com.elnoren.mobile.app.BaseFragment;

/**
 * The subjects the user created.
 */
public class CreateSubjectFragment extends BaseFragment {
}
