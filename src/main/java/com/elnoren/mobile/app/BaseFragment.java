package com.elnoren.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Returns true when the fragment handled the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isFinishing() {
        Activity activity = getActivity();
        // A detached fragment counts as finishing, so callers can skip UI work without a null
        // check.
        return activity == null || activity.isFinishing();
    }

    /**
     * Called when the fragment is shown or hidden.
     */
    public void onVisibleChanged(boolean show) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
    }

    /**
     * Opens the fragment that the intent's component names, with the intent's extras as its
     * arguments, in a SwipeBackFragmentContainerActivity.
     */
    public void startFragmentForSwipeBackActivity(Intent intent) {
        Intent container = new Intent(getActivity(), SwipeBackFragmentContainerActivity.class);
        // The intent must name a component; without one getComponent() returns null and this
        // throws.
        container.putExtra("fragment", intent.getComponent().getClassName());
        if (intent.getExtras() != null) {
            // Copied after "fragment", so an extra with that key in the intent replaces the class
            // name.
            container.putExtras(intent.getExtras());
        }
        startActivity(container);
    }
}
