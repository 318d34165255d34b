/*
 * Builds the navigation drawer panel of the reader: three tabs above a ViewFlipper that holds the
 * catalog, bookmark and note views in that child order. A tab click flips to the matching child
 * and calls updateTabs. updateTabs reads the displayed index and the session style through the
 * callback to color each label and set its bottom drawable. The host must set the callback with
 * setNavigationViewCallback before any tab click or settings change, since both paths read the
 * session through it. The settings listener it exposes repaints the background and the tabs.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.reader.R;
import com.elnoren.reader.util.ScreenUtils;

public class NaviView extends FrameLayout {

    private View placeHolderView;
    private View catalogTab, bookmarkTab, booknoteTab;
    private TextView bookmarkLabel, catalogLabel, booknoteLabel;
    private ViewFlipper contentFlipper;
    private CatalogView catalogView;
    private BookmarkView bookmarkView;
    private DashView dashView;
    /**
     * Supplies the session; it is read without a null check on every tab update and settings
     * change.
     */
    private NavigationCallback callback;

    /**
     * Implemented by the host to give this panel the reading session and drawer.
     */
    public interface NavigationCallback {
        public ReaderSession getReaderState();

        public DrawerLayout getDrawerLayout();
    }

    /**
     * Chains to the three-argument constructor so every creation path runs initViews.
     */
    public NaviView(@NonNull Context context) {
        this(context, null);
    }

    public NaviView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NaviView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this view and wires its children; it runs once from the
     * constructor, and another call would add a second inflated copy.
     */
    public void initViews() {
        inflate(getContext(), R.layout.lib_reader_activity_epub_navigation, this);

        // Initialize place holder.
        placeHolderView = findViewById(R.id.place_holder_view);
        // The placeholder takes the status bar height only when immersive mode is supported; a
        // view without LayoutParams gets full-width ones of that height.
        if (ScreenUtils.isImmersiveSupported()) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            ViewGroup.LayoutParams layoutParams = placeHolderView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            }
            layoutParams.height = statusBarHeight;
            placeHolderView.setLayoutParams(layoutParams);
        }

        // Navigation tabs.
        catalogTab = findViewById(R.id.tab_catalog);
        // All three tabs share one listener, which tells them apart by view id.
        catalogTab.setOnClickListener(tabClickListener);
        bookmarkTab = findViewById(R.id.tab_bookmark);
        bookmarkTab.setOnClickListener(tabClickListener);
        booknoteTab = findViewById(R.id.tab_booknote);
        booknoteTab.setOnClickListener(tabClickListener);

        // Navigation tab labels.
        catalogLabel = findViewById(R.id.tv_catalog);
        bookmarkLabel = findViewById(R.id.tv_bookmark);
        booknoteLabel = findViewById(R.id.tv_booknote);

        // Container for the navigation content views.
        contentFlipper = findViewById(R.id.navi_content);

        // Initialize content views.
        catalogView = new CatalogView(getContext());
        bookmarkView = new BookmarkView(getContext());
        dashView = new DashView(getContext());
        // The add order fixes the flipper indexes, 0 catalog, 1 bookmark and 2 notes (dashView),
        // which updateTabs and the click handler rely on.
        contentFlipper.addView(catalogView);
        contentFlipper.addView(bookmarkView);
        contentFlipper.addView(dashView);
    }

    public CatalogView getCatalogView() {
        return catalogView;
    }

    public DashView getDashView() {
        return dashView;
    }

    public BookmarkView getBookmarkView() {
        return bookmarkView;
    }

    /**
     * Updates the colors and indicators of the tab labels to reflect the child
     * currently displayed by the content flipper.
     */
    public void updateTabs() {
        // Each branch gives the selected label the selected color and drawable and the other two
        // the normal ones; style 3 picks the night colors, any other style the day colors, and an
        // index outside 0 to 2 changes nothing.
        int selectedIndex = contentFlipper.getDisplayedChild();

        if (selectedIndex == 0) {
            // First child of content container is selected.
            if (callback.getReaderState().getSettings().getStyle() == 3) {
                // Night style.
                catalogLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_selected_night));
                booknoteLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_night));
                bookmarkLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_night));
            } else {
                // Other styles.
                catalogLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_selected));
                booknoteLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab));
                bookmarkLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab));
            }
            // The drawables go in the bottom slot of each label, so the selected one marks the tab
            // from below in either color set.
            catalogLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lib_reader_navigation_tab_selected);
            booknoteLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lib_reader_navigation_tab_normal);
            bookmarkLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lib_reader_navigation_tab_normal);
        } else if (selectedIndex == 1) {
            if (callback.getReaderState().getSettings().getStyle() == 3) {
                // Night style.
                catalogLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_night));
                booknoteLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_night));
                bookmarkLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_selected_night));
            } else {
                // Other styles.
                catalogLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab));
                booknoteLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab));
                bookmarkLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_selected));
            }
            catalogLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lib_reader_navigation_tab_normal);
            booknoteLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lib_reader_navigation_tab_normal);
            bookmarkLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lib_reader_navigation_tab_selected);
        } else if (selectedIndex == 2) {
            if (callback.getReaderState().getSettings().getStyle() == 3) {
                // Night style.
                catalogLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_night));
                bookmarkLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_night));
                booknoteLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_selected_night));
            } else {
                // Other styles.
                catalogLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab));
                bookmarkLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab));
                booknoteLabel.setTextColor(getContext().getResources().getColor(R.color.lib_reader_navigation_tab_selected));
            }
            booknoteLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lib_reader_navigation_tab_selected);
            catalogLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lib_reader_navigation_tab_normal);
            bookmarkLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lib_reader_navigation_tab_normal);
        }
    }

    /**
     * Tab click event handler, responsible for updating selected tab.
     */
    private View.OnClickListener tabClickListener = new OnClickListener() {
        // Clicks from views other than the three tabs change nothing.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tab_catalog) {
                // Show catalog view.
                contentFlipper.setDisplayedChild(0);
                updateTabs();
            } else if (id == R.id.tab_bookmark) {
                // Show bookmark view.
                contentFlipper.setDisplayedChild(1);
                updateTabs();
            } else if (id == R.id.tab_booknote) {
                // Show booknote view.
                contentFlipper.setDisplayedChild(2);
                updateTabs();
            }
        }
    };

    public void setNavigationViewCallback(NavigationCallback callback) {
        this.callback = callback;
    }

    private SettingsListener settingsListener = new SettingsListener() {
        @Override
        public void onSettingsChanged(ReaderSettings settings) {
            // The color comes from the session through the callback, not from the settings
            // argument, so the session must already hold the new settings when this runs.
            setBackgroundColor(callback.getReaderState().getSettings().getBackgroundColor());
            updateTabs();
        }
    };

    public SettingsListener getOnSettingsChangedListener() {
        return settingsListener;
    }
}
