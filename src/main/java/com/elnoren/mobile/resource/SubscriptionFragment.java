package com.elnoren.mobile.resource;

import com.elnoren.mobile.app.BaseFragment;

/**
 * The user's subscriptions.
 */
public class SubscriptionFragment extends BaseFragment {
}
