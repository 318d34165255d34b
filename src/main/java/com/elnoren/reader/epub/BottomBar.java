/*
 * Builds the reader's bottom control bar from a layout and relays user input to a
 * BottomBarCallback, which the host must set before any listener fires or any refresh runs. A
 * ViewFlipper holds three sub-panels (paging, page style, text level) that the lower row of
 * buttons switches between, while the navigation button asks the host to open navigation. The host
 * pushes state in through setPageRange, setPagePosition, updatePagingInfo and the SettingsListener
 * returned by getOnSettingsChangedListener. setPageRange, updatePagingInfo and the settings
 * listener end in refreshControls, which recolors the percent text and enables or disables the
 * page buttons for the current page style. Page style 3 selects the night icon set throughout.
 * Slider, button and zoom changes flow back out as callback calls.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.widget.TextZoomLevelView;
import com.elnoren.reader.util.FontUtil;

/**
 * <p>Defines the bottom bar to show other settings such as page slider, page
 * style, brightness and the navigation bar to show catalog and so on.</p>
 * <p/>
 * <p>The bottom bar includes two layers: it's bottom layer to show buttons such
 * as navigation, paging, and others, and the top layer which is showed after a
 * button selected.</p>
 *
 */
public class BottomBar extends FrameLayout {
    
    /**
     * Children by index, as the click handler switches them: 0 is the paging panel, 1 the
     * page-style panel and 2 the text-level panel. updateSelectedPanel uses the same indexes to
     * highlight the matching button.
     */
    private ViewFlipper bottomPanel;
    
    private AppCompatImageButton navigationButton;
    private AppCompatImageButton pagingButton;
    
    private AppCompatTextView chapterText;
    private AppCompatImageButton prevPageButton;
    private AppCompatImageButton nextPageButton;
    private AppCompatSeekBar pageSeekBar;
    private AppCompatTextView pagingPercentText;
    private AppCompatImageButton pageStyleButton;
    
    private AppCompatImageView brightnessLowIcon;
    private AppCompatImageView brightnessHighIcon;
    private AppCompatSeekBar brightnessSeekBar;
    
    private AppCompatImageButton style0Button;
    private AppCompatImageButton style1Button;
    private AppCompatImageButton style2Button;
    private AppCompatImageButton style3Button;
    private AppCompatImageButton textLevelButton;
    private AppCompatImageView textLevelDownIcon;
    private AppCompatImageView textLevelUpIcon;
    private TextZoomLevelView textZoomLevelView;
    
    private SwitchCompat flipModeSwitch;
    
    /**
     * Spacer whose height the host sets through setPlaceHolderViewHeight.
     */
    private View placeHolderView;
    
    /**
     * Set by the host after construction. Nearly every refresh method and listener dereferences
     * it, so it must be in place before the bar is shown or updated.
     */
    private BottomBarCallback bottomBarCallback;

    public BottomBar(@NonNull Context context) {
        this(context, null);
    }

    public BottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    /**
     * Inflates the bar into this FrameLayout, binds every child view and attaches the shared
     * listeners. It runs from the constructor, before any callback exists, so it reads only system
     * settings and FontUtil state.
     */
    public void initViews() {
        inflate(getContext(), R.layout.lib_reader_activity_epub_bottom_bar, this);
        
        bottomPanel = findViewById(R.id.vf_bottom_panel);
        
        navigationButton = findViewById(R.id.ib_navigation);
        navigationButton.setOnClickListener(clickListener);
        pagingButton = findViewById(R.id.ib_paging);
        pagingButton.setOnClickListener(clickListener);
        
        chapterText = findViewById(R.id.tv_chapter);
        
        prevPageButton = findViewById(R.id.ib_prev_page);
        prevPageButton.setOnClickListener(clickListener);
        nextPageButton = findViewById(R.id.ib_next_page);
        nextPageButton.setOnClickListener(clickListener);

        pageSeekBar = findViewById(R.id.sb_paging);
        pageSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The page slider starts disabled and is enabled only once setPageRange receives a
        // positive page count.
        pageSeekBar.setEnabled(false);
        pagingPercentText = findViewById(R.id.tv_paging_percent);
        pageStyleButton = findViewById(R.id.ib_page_style);
        pageStyleButton.setOnClickListener(clickListener);
        
        brightnessLowIcon = findViewById(R.id.iv_brightness_low);
        brightnessHighIcon = findViewById(R.id.iv_brightness_high);
        brightnessSeekBar = findViewById(R.id.sb_brightness);
        // The brightness bar is filled before its listener is attached, and that listener also
        // ignores non-user changes, so this start value is never sent to the callback.
        initBrightnessBar();
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        
        style0Button = findViewById(R.id.ib_style);
        style0Button.setOnClickListener(clickListener);
        style1Button = findViewById(R.id.ib_style1);
        style1Button.setOnClickListener(clickListener);
        style2Button = findViewById(R.id.ib_style2);
        style2Button.setOnClickListener(clickListener);
        style3Button = findViewById(R.id.ib_style3);
        style3Button.setOnClickListener(clickListener);
        
        textLevelButton = findViewById(R.id.ib_text_level);
        textLevelButton.setOnClickListener(clickListener);
        textLevelDownIcon = findViewById(R.id.iv_text_level_down);
        textLevelUpIcon = findViewById(R.id.iv_text_level_up);
        textZoomLevelView = findViewById(R.id.textZoomLevelView);
        // The initial level comes from the stored font size. The change listener is attached only
        // after this level is set, and bottomBarCallback is still null during construction.
        textZoomLevelView.setTextZoomLevel(FontUtil.fontSizeToLevel(FontUtil.getFontSize()));
        textZoomLevelView.setOnTextZoomLevelChangeListener(textZoomListener);

        flipModeSwitch = findViewById(R.id.sc_flip_mode);
        
        placeHolderView = findViewById(R.id.place_holder_view);
    }
    
    // 设置进度条样式
    private void setPageSeekBarStyle(int styleId) {
        // Copies the old progress drawable's bounds onto the replacement, so the new style is
        // drawn in the same rectangle as the old one.
        Rect bounds = pageSeekBar.getProgressDrawable().getBounds();
        pageSeekBar.setProgressDrawable(getContext().getResources().getDrawable(styleId));
        pageSeekBar.getProgressDrawable().setBounds(bounds);
    }
    
    private void setBrightnessSeekBarStyle(int styleId) {
        // Applies the same bounds-preserving swap to the brightness slider.
        Rect bounds = brightnessSeekBar.getProgressDrawable().getBounds();
        brightnessSeekBar.setProgressDrawable(getContext().getResources().getDrawable(styleId));
        brightnessSeekBar.getProgressDrawable().setBounds(bounds);
    }
    
    private void initBrightnessBar() {
        // The fallback of 60 percent is kept if reading the system setting throws.
        int brightness = 60;
        try {
            // Example: a system value of 128 becomes 128 / 255 * 100 = 50.19, which is truncated
            // to 50. The float cast stops the integer division from producing 0 first.
            brightness = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            // Convert the system brightness (0-255) to a percentage.
            brightness = (int) ((float) brightness / 255 * 100);
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        }
        // The slider works in percent, which is also the scale passed to setBrightness and read
        // back from ReaderSettings.getBrightness.
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setProgress(brightness);
    }
    
    /**
     * Gives the spacer an explicit pixel height. A view without layout params gets new ones with
     * full width.
     */
    public void setPlaceHolderViewHeight(int height) {
        ViewGroup.LayoutParams lp = placeHolderView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        placeHolderView.setLayoutParams(lp);
    }
    
    /**
     * With a zero page count the slider is disabled, so updatePagingInfo shows the loading
     * percentage rather than a page count.
     */
    public void resetPagingState() {
        setPageRange(0, 0);
        updatePagingInfo();
    }

    public void showNavigation() {
        // -1 is not a ViewFlipper child index. It only makes updateSelectedPanel highlight the
        // navigation button, and it leaves the displayed sub-panel unchanged.
        updateSelectedPanel(-1);
    }

    public void refreshPanel() {
        // Reapplies the theme and the highlight for whichever sub-panel is currently shown.
        updateSelectedPanel(bottomPanel.getDisplayedChild());
    }

    /**
     * Paints the four bottom-row buttons and both slider tracks for the current page style, then
     * overwrites one button with its selected icon: -1 is navigation, 0 paging, 1 page style and 2
     * text level. The theme pass must come first, or it would erase the highlight. Any other id
     * leaves every button unhighlighted.
     */
    private void updateSelectedPanel(int id) {
        int style = bottomBarCallback.getReader().getSettings().getPageStyle();
        setTextZoomLevelTheme(style);
        if (style == 3) {
            navigationButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_navigation_night);
            pagingButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_paging_night);
            pageStyleButton.setImageResource(R.mipmap.
                    lib_reader_ic_bottom_bar_reading_style_night);
            textLevelButton.
                    setImageResource(R.mipmap.lib_reader_ic_bottom_bar_text_level_night);
            setPageSeekBarStyle(R.drawable.lib_reader_seekbar_style_night);
            setBrightnessSeekBarStyle(R.drawable.lib_reader_seekbar_style_night);
        } else {
            navigationButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_navigation);
            pagingButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_paging);
            pageStyleButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_reading_style);
            textLevelButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_text_level);
            setPageSeekBarStyle(R.drawable.lib_reader_seekbar_style);
            setBrightnessSeekBarStyle(R.drawable.lib_reader_seekbar_style);
        }
        switch (id) {
            case -1:
                navigationButton.setImageResource(R.mipmap.lib_reader_ic_bottom_barnavigation_selected);
                break;
            case 0:
                pagingButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_paging_selected);
                break;
            case 1:
                pageStyleButton.setImageResource(
                        R.mipmap.lib_reader_ic_bottom_bar_reading_style_selected);
                break;
            case 2:
                textLevelButton.setImageResource(
                        R.mipmap.lib_reader_ic_bottom_bar_text_level_selected);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the zoom thumb color and bitmap for styles 0 to 3. Any other style keeps whatever
     * thumb was set before. The bitmap is decoded again on every call.
     */
    private void setTextZoomLevelTheme(int style) {
        switch (style) {
            case 0:
                textZoomLevelView.setThumbBgColor(getContext().getResources().
                        getColor(R.color.lib_reader_thumb_white_color));
                textZoomLevelView.setThumbBitmap(
                        BitmapFactory.decodeResource(getContext().getResources(),
                                R.mipmap.lib_reader_white_thumb));
                break;
            case 1:
                textZoomLevelView.setThumbBgColor(getContext().getResources().
                        getColor(R.color.lib_reader_thumb_yellow_color));
                textZoomLevelView.setThumbBitmap(
                        BitmapFactory.decodeResource(getContext().getResources(),
                                R.mipmap.lib_reader_yellow_thumb));
                break;
            case 2:
                textZoomLevelView.setThumbBgColor(getContext().getResources().
                        getColor(R.color.lib_reader_thumb_green_color));
                textZoomLevelView.setThumbBitmap(
                        BitmapFactory.decodeResource(getContext().getResources(),
                                R.mipmap.lib_reader_green_thumb));
                break;
            case 3:
                textZoomLevelView.setThumbBgColor(getContext().getResources().
                        getColor(R.color.lib_reader_catalog_page_number_night));
                textZoomLevelView.setThumbBitmap(
                        BitmapFactory.decodeResource(getContext().getResources(),
                                R.mipmap.lib_reader_black_thumb));
                break;
            default:
                break;
        }
    }
    
    /**
     * Returns to the paging sub-panel and highlights its button.
     */
    public void showMainPanel() {
        if (bottomPanel != null) {
            bottomPanel.setDisplayedChild(0);
            updateSelectedPanel(bottomPanel.getDisplayedChild());
        }
    }
    
    public void setBottomBarCallback(BottomBarCallback bottomBarCallback) {
        this.bottomBarCallback = bottomBarCallback;
    }
    
    /**
     * Clamps the position to the slider's max; for example, max 9 with position 12 gives 9.
     * Negative positions, and any position while max is 0, are ignored. When the progress actually
     * changes, the slider listener runs with fromUser false, which rebuilds the paging label but
     * does not seek.
     */
    public void setPagePosition(int position) {
        int maxPage = pageSeekBar.getMax();
        if (position > maxPage) {
            position = maxPage;
        }
        if (pageSeekBar.getMax() > 0 && position >= 0) {
            pageSeekBar.setProgress(position);
        }
    }
    
    /**
     * <p>Set the page range that will be controlled by the page slider in this
     * bottom bar.</p>
     *
     * <p>The range is defined by the position of the currently selected page,
     * and total page count.</p>
     *
     * @param currentPage Specify the index of the page which is currently
     *                    selected.
     * @param pageCount   Specify the total pages.
     */
    public void setPageRange(int currentPage, int pageCount) {
        // Only the enabled flags depend on the count here. refreshControls then sets both page
        // buttons again from the slider's progress and max.
        if (pageCount <= 0) {
            pageSeekBar.setEnabled(false);
            prevPageButton.setEnabled(false);
            nextPageButton.setEnabled(false);
            refreshControls();
        } else {
            pageSeekBar.setEnabled(true);
            prevPageButton.setEnabled(true);
            nextPageButton.setEnabled(true);
            refreshControls();
        }
        if (pageCount > 0) {
            // The slider is zero-based, so pageCount pages map to a max of pageCount - 1. For
            // example, 10 pages give max 9, and a currentPage of 15 is then clamped to 9. A count
            // of 0 leaves max at 0.
            pageCount -= 1;
        }
        pageSeekBar.setMax(pageCount);

        // Make sure the position will be valid after the max page range has
        // been changed.
        if (currentPage > pageCount) {
            currentPage = pageCount;
        }
        // A negative currentPage is passed through unchanged, and ProgressBar itself clamps
        // progress into 0..max. A changed value triggers updatePagingInfo through the slider
        // listener.
        pageSeekBar.setProgress(currentPage);
    }
    
    /**
     * <p>Update page related state of this bottom bar, such as current page and
     * its percentage.</p>
     */
    public void updatePagingInfo() {
        final int max = pageSeekBar.getMax();
        String percent;

        // A one-page book has max 0 but an enabled slider, so the enabled check lets it show 1/1
        // instead of the loading text.
        if (max > 0 || pageSeekBar.isEnabled()) {
            // The shown values are one-based: progress 4 with max 9 renders as 5/10.
            percent = String.
                    format("%d/%d",
                            pageSeekBar.getProgress() + 1,
                            pageSeekBar.getMax() + 1);
            // The page at the slider position decides the chapter title. When it has no catalog
            // entry, or the entry has no title, the book title is shown instead.
            EpubPage page = bottomBarCallback.getPage(pageSeekBar.getProgress());
            Catalog catalog = bottomBarCallback.getReader().getCatalog(page);
            String chapterTitle = null;
            if (catalog != null) {
                chapterTitle = catalog.title;
            }
            if (chapterTitle == null) {
                chapterTitle = bottomBarCallback.getReader().getBook().getTitle();
            }
            chapterText.setText(chapterTitle);
        } else {
            // While pagination is unfinished, the label shows the loading percentage with no
            // decimals (42.6 becomes 43%) and the chapter line is cleared.
            percent = String.format("分页中%.0f%s",
                    bottomBarCallback.getLoadingPercent(), "%");
            chapterText.setText(null);
        }
        pagingPercentText.setText(percent);
        refreshControls();
    }
    
    /**
     * Recolors the percent text, then resets both page buttons from the slider position. The night
     * color is used only once loading has reached 100 and the style is 3; while loading, every
     * style gets the normal paging color.
     */
    private void refreshControls() {
        int style = bottomBarCallback.getReader().getSettings().getPageStyle();
        if (bottomBarCallback.getLoadingPercent() >= 100) {
            if (style == 3) {
                pagingPercentText.setTextColor(getContext().getResources().
                        getColor(R.color.lib_reader_paging_night));
            } else {
                pagingPercentText.setTextColor(getContext().getResources().
                        getColor(R.color.lib_reader_paging));
            }
        } else {
            pagingPercentText.setTextColor(getContext().getResources().
                    getColor(R.color.lib_reader_paging));
        }
        updatePrevButton();
        updateNextButton();
    }

    /**
     * At progress 0 the previous-page button is disabled with a greyed icon; otherwise it is
     * enabled. Style 3 picks the night icons in both cases.
     */
    private void updatePrevButton() {
        int style = bottomBarCallback.getReader().getSettings().getPageStyle();
        if (pageSeekBar.getProgress() <= 0) {
            if (style == 3) {
                prevPageButton.setImageResource(R.mipmap.
                        lib_reader_ic_bottom_bar_previous_page_disable_night);
                prevPageButton.setEnabled(false);
            } else {
                prevPageButton.setImageResource(R.mipmap.
                        lib_reader_ic_bottom_bar_previous_page_disable);
                prevPageButton.setEnabled(false);
            }
        } else {
            if (style == 3) {
                prevPageButton.setImageResource(R.mipmap.
                        lib_reader_ic_bottom_bar_previous_page_night);
                prevPageButton.setEnabled(true);
            } else {
                prevPageButton.setImageResource(R.mipmap.
                        lib_reader_ic_bottom_bar_previous_page);
                prevPageButton.setEnabled(true);
            }
        }
    }

    /**
     * The button is disabled once progress reaches max, so with max 0 both page buttons end up
     * disabled.
     */
    private void updateNextButton() {
        int style = bottomBarCallback.getReader().getSettings().getPageStyle();
        if (pageSeekBar.getProgress() >= pageSeekBar.getMax()) {
            if (style == 3) {
                nextPageButton.setImageResource(R.mipmap.
                        lib_reader_ic_bottom_bar_next_page_disable_night);
                nextPageButton.setEnabled(false);
            } else {
                nextPageButton.setImageResource(R.mipmap.
                        lib_reader_ic_bottom_bar_next_page_disable);
                nextPageButton.setEnabled(false);
            }
        } else {
            if (style == 3) {
                nextPageButton.setImageResource(R.mipmap.
                        lib_reader_ic_bottom_bar_next_page_night);
                nextPageButton.setEnabled(true);
            } else {
                nextPageButton.setImageResource(R.mipmap.
                        lib_reader_ic_bottom_bar_next_page);
                nextPageButton.setEnabled(true);
            }
        }
    }

    /**
     * The returned listener is how settings changes reach this bar; its onSettingsChanged
     * reapplies font level, brightness and page style.
     */
    public SettingsListener getOnSettingsChangedListener() {
        return settingsChangedListener;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Panel buttons switch the flipper child and highlight their button, style buttons
            // pass 0 to 3 to the host, and page buttons ask the host to turn the page. Every
            // click, including navigation, ends in refreshControls, so the percent color and page
            // buttons follow any resulting change.
            int id = v.getId();
            if (id == R.id.ib_navigation) {
                bottomBarCallback.openNavigation();

            } else if (id == R.id.ib_paging) {
                bottomPanel.setDisplayedChild(0);
                updateSelectedPanel(bottomPanel.getDisplayedChild());

            } else if (id == R.id.ib_page_style) {
                bottomPanel.setDisplayedChild(1);
                updateSelectedPanel(bottomPanel.getDisplayedChild());

            } else if (id == R.id.ib_text_level) {
                bottomPanel.setDisplayedChild(2);
                updateSelectedPanel(bottomPanel.getDisplayedChild());

            } else if (id == R.id.ib_style) {
                bottomBarCallback.setPageStyle(0);

            } else if (id == R.id.ib_style1) {
                bottomBarCallback.setPageStyle(1);

            } else if (id == R.id.ib_style2) {
                bottomBarCallback.setPageStyle(2);

            } else if (id == R.id.ib_style3) {
                bottomBarCallback.setPageStyle(3);

            } else if (id == R.id.ib_prev_page) {
                bottomBarCallback.previousPage();

            } else if (id == R.id.ib_next_page) {
                bottomBarCallback.nextPage();
            }
            refreshControls();
        }
    };

    private TextZoomLevelView.OnTextZoomLevelChangeListener textZoomListener
            = new TextZoomLevelView.OnTextZoomLevelChangeListener() {
        @Override
        public void onLevelChanged(int level) {
            // The zoom view reports a level, but the host receives the font size that FontUtil
            // maps it to, not the level itself.
            bottomBarCallback.setTextZoomLevel(FontUtil.levelToFontSize(level));
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener
            = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // For the page slider, user drags refresh the buttons and seek, but only when max is
            // above 0. Every change, whether from the user or from code, rebuilds the paging
            // label.
            if (seekBar.equals(pageSeekBar)) {
                if (fromUser) {
                    refreshControls();
                    if (seekBar.getMax() > 0) {
                        bottomBarCallback.seekToPage(progress);
                    }
                }
                updatePagingInfo();

            } else if (seekBar.equals(brightnessSeekBar)) {
                // Only user drags are forwarded, so setProgress from the settings listener does
                // not send the same brightness back to the host.
                if (fromUser) {
                    bottomBarCallback.setBrightness(brightnessSeekBar.getProgress());
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.equals(pageSeekBar)) {
                // Nothing to do.

            } else if (seekBar.equals(brightnessSeekBar)) {
                // The end of a brightness drag is reported separately from each progress step. The
                // page slider has no end action.
                bottomBarCallback.onSeekEnd();
            }
        }
    };

    private SettingsListener settingsChangedListener = new SettingsListener() {
        @Override
        public void onSettingsChanged(ReaderSettings settings) {
            textZoomLevelView.setTextZoomLevel(FontUtil.fontSizeToLevel(settings.getFontSize()));
            // This setProgress is not echoed to the host, because the brightness listener skips
            // non-user changes.
            brightnessSeekBar.setProgress(settings.getBrightness());
            int style = settings.getPageStyle();
            Context context = getContext();
            // All four style swatches are reset to plain colors first, and then only the current
            // style's swatch gets its selected drawable. An unknown style falls into the last
            // branch and looks like style 0.
            style0Button.setImageResource(R.color.lib_reader_page_background);
            style1Button.setImageResource(R.color.lib_reader_page_background_1);
            style2Button.setImageResource(R.color.lib_reader_page_background_2);
            style3Button.setImageResource(R.color.lib_reader_page_background_night);
            if (1 == style) {
                chapterText.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
                pagingPercentText.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
                style1Button.setImageResource(R.drawable.lib_reader_reading_style_selected_1);
                setBackgroundResource(R.mipmap.lib_reader_bottom_bar_bg_1);
            } else if (2 == style) {
                chapterText.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
                pagingPercentText.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
                style2Button.setImageResource(R.drawable.lib_reader_reading_style_selected_2);
                setBackgroundResource(R.mipmap.lib_reader_bottom_bar_bg_2);
            } else if (3 == style) {
                chapterText.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text_night));
                pagingPercentText.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text_night));
                style3Button.setImageResource(R.drawable.lib_reader_reading_style_selected_night);
                setBackgroundResource(R.mipmap.lib_reader_bottom_bar_bg_night);
            } else {
                chapterText.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
                pagingPercentText.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
                style0Button.setImageResource(R.drawable.lib_reader_reading_style_selected);
                setBackgroundResource(R.mipmap.lib_reader_bottom_bar_bg);
            }

            if (style == 3) {
                prevPageButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_previous_page_night);
                nextPageButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_next_page_night);
                brightnessLowIcon.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_brightness_low_night);
                brightnessHighIcon.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_brightness_high_night);
                textLevelDownIcon.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_text_level_down_night);
                textLevelUpIcon.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_text_level_up_night);
            } else {
                prevPageButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_previous_page);
                nextPageButton.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_next_page);
                brightnessLowIcon.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_brightness_low);
                brightnessHighIcon.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_brightness_high);
                textLevelDownIcon.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_text_level_down);
                textLevelUpIcon.setImageResource(R.mipmap.lib_reader_ic_bottom_bar_text_level_up);
            }
            // refreshControls recolors the percent text again after the branch above, so its
            // paging colors replace the toolbar color just set. updateSelectedPanel then rethemes
            // the bottom-row buttons and slider tracks.
            refreshControls();
            updateSelectedPanel(bottomPanel.getDisplayedChild());
        }
    };

    /**
     * Everything the bar needs from its host: reader state, page lookup and loading progress flow
     * in, and user actions flow out.
     */
    public interface BottomBarCallback {

        ReaderSession getReader();

        /**
         * Receives the zero-based slider progress.
         */
        void seekToPage(int position);

        void nextPage();

        void previousPage();

        /**
         * Receives a font size from FontUtil.levelToFontSize, not the raw zoom level.
         */
        void setTextZoomLevel(int level);

        /**
         * Receives the brightness slider value, from 0 to 100.
         */
        void setBrightness(int level);

        /**
         * Receives 0 to 3 from the four style buttons.
         */
        void setPageStyle(int id);
        
        /**
         * Called from updatePagingInfo with the slider progress as the index.
         */
        EpubPage getPage(int index);
        
        void openNavigation();

        void onSeekEnd();
        
        /**
         * Read as a percentage: 100 or more counts as finished, and the loading label prints it
         * with no decimals.
         */
        float getLoadingPercent();
    }
}
