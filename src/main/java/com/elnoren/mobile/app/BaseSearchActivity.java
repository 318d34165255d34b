package com.elnoren.mobile.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A search screen: a search field above the fragment that shows the results. Subclasses set
 * searchType (what is searched) before onCreate, give the fragment and run the search.
 */
public abstract class BaseSearchActivity extends BaseActivity {

    protected int searchType;
    protected EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        etSearch = findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search; the keyword is trimmed and
                // may be empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // Runs on every creation, including after recreation, so replace swaps any restored
        // fragment for a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, createFragment()).commit();
    }

    protected abstract Fragment createFragment();

    protected abstract void search(String keyword);
}
