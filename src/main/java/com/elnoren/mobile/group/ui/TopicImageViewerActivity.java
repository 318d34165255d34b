/*
 * Shows a swipeable gallery of topic images and, when the per-user preview mode saved in shared
 * preferences is 1, reports which images were viewed to an upload URL. A static start method packs
 * image URLs or TopicImage items, a start offset and a flag into an "args" bundle. onCreate reads
 * that bundle, builds one ImagePreviewFragment per image and gives the list to a pager adapter.
 * refreshUrls then fills currentUrls, which both the opening report and each page-selection report
 * read, while optCount numbers the reports. Reports go through a loader under one fixed id, except
 * the last one, which onDestroy posts directly on a background thread.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.elnoren.fanya.common.CommonConstants;
import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseActivity;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.ListUtils;
import com.elnoren.mobile.util.SharedPrefs;
import com.fanzhou.common.PreviewConfig;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicImageViewerActivity extends BaseActivity {

    /**
     * The same id is destroyed and then initialised again for every report. A new report therefore
     * replaces any loader still registered under it instead of getting back that loader's earlier
     * result.
     */
    private static final int LOADER_ID = 0x8979;

    /**
     * Applied by every start method through overridePendingTransition right after the activity is
     * launched.
     */
    private static int enterAnim = R.anim.fade_in;
    private static int exitAnim = R.anim.fade_out;
    protected ImageViewPager viewPager;
    protected FragmentStatePagerAdapter pagerAdapter;
    protected int startOffset;
    protected List<ImagePreviewFragment> fragments = new ArrayList<>();
    /**
     * The shown start methods put only one of these two lists into the bundle, so at most one of
     * them is non-null. buildFragments uses imageUrls when it is non-empty, and refreshUrls uses
     * it whenever it is non-null.
     */
    private ArrayList<String> imageUrls;
    private ArrayList<TopicImage> imageItems;
    private UserInfo userInfo;
    /**
     * Copied into each fragment's arguments under the same key.
     */
    private boolean canCheckOriImg;

    /**
     * 预览模式，为1时上报查看的图片，默认值为-1
     */
    private int previewMode = -1;
    /**
     * Counts page selections while preview mode is 1 and is sent as optNo. onPageSelected
     * increments it before posting, so the opening report carries 0 and the first swipe carries 1.
     */
    private int optCount = 0;
    /**
     * Rebuilt by refreshUrls. It holds the whole imageUrls list, or in item mode only the items
     * whose URL is not empty.
     */
    private ArrayList<String> currentUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Read before refreshUrls, which builds its preferences key from this user's id.
        userInfo = LoginManager.getInstance(this).getCurrentUser();
        // On failure readArguments has already shown a toast and called onBackPressed. Returning
        // here stops the setup from reaching views that were never bound.
        if (!readArguments()) {
            finish();
            return;
        }
        bindViews();
        // Order matters. The fragments must exist before setupPager clamps startOffset against
        // their count, and refreshUrls runs last so its opening report uses the clamped offset.
        buildFragments();
        setupPager();
        // Type 1 with opt 1 marks the opening view. The report from onDestroy uses opt 0.
        refreshUrls(1,1);
    }

    /**
     * Fills currentUrls from whichever list was supplied, then posts a report of all of them with
     * startOffset as the shown index if the saved mode is 1. For example, items with URLs a, empty
     * and b give currentUrls [a, b].
     */
    private void refreshUrls(int type, int opt) {
        currentUrls.clear();
        if (imageUrls == null) {
            if (imageItems == null) return;
            if (!imageItems.isEmpty()) {
                for (TopicImage img : imageItems) {
                    if (!StringUtils.isEmpty(img.getImgUrl())) {
                        currentUrls.add(img.getImgUrl());
                    }
                }
            }
        } else {
            if (!imageUrls.isEmpty()) {
                currentUrls.addAll(imageUrls);
            }
        }
        // The key joins the user id with a shared constant, so each logged-in user has a separate
        // mode. A missing key gives -1, and then nothing is sent.
        previewMode = SharedPrefs.getInt(this, userInfo.getId() + "_" + CommonConstants.PREVIEW_MODE_KEY, -1);
        if (previewMode != -1) {
            if (previewMode == 1) {
                postImageInfo(type, opt, currentUrls, startOffset);
            }
        }
    }

    /**
     * Wraps the JSON in a multipart text field named jsonData, encoded as UTF-8. A DataLoader then
     * posts it, with the upload URL passed in its args under apiUrl. Any exception while building
     * the body is printed and that report is dropped.
     */
    private void postImageInfo(final int type, final int opt, final List<String> currentUrls, final int showIndex) {
        getLoaderManager().destroyLoader(LOADER_ID);
        try {
            MultipartEntity entity = new MultipartEntity();
            String jsonData = buildJsonData(type, opt, currentUrls, showIndex);
            entity.addPart("jsonData", new StringBody(jsonData, Charset.forName("UTF-8")));
            Bundle args = new Bundle();
            args.putString("apiUrl", AppUrls.getUploadUrl());
            getLoaderManager().initLoader(LOADER_ID, args, new ImageLoaderCallbacks(entity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always writes type and opt, and writes urls and imgPreviewInfo only for a non-empty list.
     * For example, type 1, opt 1, list [a], index 2 and optCount 3 give type 1, opt 1, urls [a]
     * and imgPreviewInfo holding showIndex 2 and optNo 3.
     */
    private String buildJsonData(int type, int opt, List<String> currentUrls, int showIndex) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", type);//事件类型
            jo.put("opt", opt);//操作类型
            JSONArray jsonArray = new JSONArray();
            if (!currentUrls.isEmpty()) {
                for (String s : currentUrls) {
                    jsonArray.put(s);
                }
                jo.put("urls", jsonArray);//图片url（若无图片则无该字段）
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("showIndex", showIndex);//当前显示图片的位置
                // Taken from the field rather than a parameter, so it reflects the count at the
                // moment the report is built.
                jsonObject.put("optNo", optCount);//操作序号，从0开始
                jo.put("imgPreviewInfo", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    private void setupPager() {
        // The adapter serves the fragments list built earlier, so buildFragments must have run
        // first.
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // previewMode here is the value refreshUrls loaded in onCreate.
                if (previewMode == 1) {
                    optCount++;
                    // Only the newly selected page's URL is sent, with its position as showIndex.
                    // A position beyond the end of currentUrls sends nothing, though optCount has
                    // already been incremented.
                    List<String> urls = new ArrayList<>();
                    if (currentUrls != null && !currentUrls.isEmpty()) {
                        if (currentUrls.size() > position) {
                            urls.add(currentUrls.get(position));
                            postImageInfo(1, 1, urls, position);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Resets an offset from the caller that is out of range before the pager is positioned.
        // For example, offset 5 with 3 images becomes 0, and so does -1.
        if (startOffset < 0 || startOffset >= fragments.size()) {
            startOffset = 0;
        }
        viewPager.setCurrentItem(startOffset);
    }

    /**
     * Returns false when the bundle is missing, or when both lists are null or empty. Either
     * failure shows a toast and goes back, and onCreate then finishes the activity.
     */
    protected boolean readArguments() {
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            ToastUtils.show(this, "没有图片可以显示");
            onBackPressed();
            return false;
        }

        // Defaults to 0 when the key is absent. setupPager clamps it later.
        startOffset = args.getInt("offset");
        canCheckOriImg = args.getBoolean("canCheckOriImg", false);
        imageUrls = args.getStringArrayList("imageUrlList");
        imageItems = args.getParcelableArrayList("imageItemList");
        if ((imageUrls == null || imageUrls.isEmpty()) && (imageItems == null || imageItems.isEmpty())) {
            ToastUtils.show(this, "没有图片可以显示");
            onBackPressed();
            return false;
        }

        return true;
    }

    protected void bindViews() {
        viewPager = findViewById(R.id.vpImage);
    }

    /**
     * In URL mode each URL is wrapped in a new TopicImage with a PreviewConfig whose edit and
     * showOpt are set to 1. In item mode the items are passed on as given. In both modes every
     * fragment gets its index, the total count and the flag.
     */
    protected void buildFragments() {
        if (imageUrls != null && !imageUrls.isEmpty()) {
            for (int i = 0; i < imageUrls.size(); i++) {
                TopicImage imageItem = new TopicImage();
                PreviewConfig previewConfig = new PreviewConfig();
                previewConfig.setEdit(1);
                previewConfig.setShowOpt(1);
                imageItem.setConfig(previewConfig);
                imageItem.setImgUrl(imageUrls.get(i));

                //获取item并将其传递过去展示
                Bundle args = new Bundle();
                args.putParcelable("imageItem", imageItem);
                args.putInt("offset", i);
                args.putInt("totalCount", imageUrls.size());
                args.putBoolean("canCheckOriImg", canCheckOriImg);
                ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(args);
                fragments.add(fragment);
            }
        } else if (imageItems != null && !imageItems.isEmpty()) {
            for (int i = 0; i < imageItems.size(); i++) {
                TopicImage imageItem = imageItems.get(i);

                //获取item并将其传递过去展示
                Bundle args = new Bundle();
                args.putParcelable("imageItem", imageItem);
                args.putInt("offset", i);
                args.putInt("totalCount", imageItems.size());
                args.putBoolean("canCheckOriImg", canCheckOriImg);
                ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(args);
                fragments.add(fragment);
            }
        }
    }

    /**
     * Subclasses may return another layout, but it must contain a view with id vpImage for
     * bindViews to find.
     */
    protected int getLayoutId() {
        return R.layout.activity_topic_image_viewer;
    }

    /**
     * Copies the URLs, so a null or empty input still puts an empty list into the bundle, which
     * readArguments then rejects. context must be an Activity for the transition call.
     */
    public static void startViewer(Context context, List<String> imageUrls, int offset) {
        ArrayList<String> images = new ArrayList<>();
        if (!ListUtils.isEmpty(imageUrls)) {
            images.addAll(imageUrls);
        }
        Bundle args = new Bundle();
        args.putStringArrayList("imageUrlList", images);
        args.putInt("offset", offset);
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putExtra("args", args);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
    }


    /**
     * Same as startViewer, plus the canCheckOriImg flag that each fragment receives.
     */
    public static void startViewerWithCheck(Context context, List<String> imageUrls, int offset, boolean canCheckOriImg) {
        ArrayList<String> images = new ArrayList<>();
        if (!ListUtils.isEmpty(imageUrls)) {
            images.addAll(imageUrls);
        }
        Bundle args = new Bundle();
        args.putStringArrayList("imageUrlList", images);
        args.putInt("offset", offset);
        args.putBoolean("canCheckOriImg", canCheckOriImg);
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putExtra("args", args);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Copies the items into an ArrayList to store them as a parcelable list. items must not be
     * null, because the copy constructor reads it.
     */
    public static void startViewerWithItems(Context context, List<TopicImage> items, int offset, boolean canCheckOriImg) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("imageItemList", new ArrayList<>(items));
        args.putInt("offset", offset);
        args.putBoolean("canCheckOriImg", canCheckOriImg);
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putExtra("args", args);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Started for a result under requestCode, so the caller's onActivityResult runs when this
     * viewer closes.
     */
    public static void startViewerForResult(Activity activity, List<TopicImage> items, int offset,
                                            boolean canCheckOriImg, int requestCode) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("imageItemList", new ArrayList<>(items));
        args.putInt("offset", offset);
        args.putBoolean("canCheckOriImg", canCheckOriImg);
        Intent intent = new Intent(activity, TopicImageViewerActivity.class);
        intent.putExtra("args", args);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Wraps the one image in a list and always opens it at offset 0.
     */
    public static void startSingleViewerForResult(Activity activity, TopicImage img, boolean canCheckOriImg, int requestCode) {
        Bundle args = new Bundle();
        List<TopicImage> images = new ArrayList<>();
        images.add(img);
        args.putParcelableArrayList("imageItemList", new ArrayList<>(images));
        args.putInt("offset", 0);
        args.putBoolean("canCheckOriImg", canCheckOriImg);
        Intent intent = new Intent(activity, TopicImageViewerActivity.class);
        intent.putExtra("args", args);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Returns the prebuilt fragments by position. POSITION_NONE makes the pager drop and recreate
     * every page whenever the adapter is notified of a change.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        // The final report runs on its own thread because a network call cannot run on the main
        // thread, and it may still finish after the activity is gone. Like the others, it is sent
        // only in preview mode 1.
        if (previewMode == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadImageInfo();
                }
            }).start();
        }
        super.onDestroy();
    }

    /**
     * Blocking post of a report with type 1, opt 0 and an empty list, so only type and opt are
     * sent.
     */
    private void uploadImageInfo() {
        try {
            MultipartEntity entity = new MultipartEntity();
            String jsonData = buildJsonData(1, 0, new ArrayList<String>(), 0);
            entity.addPart("jsonData", new StringBody(jsonData, Charset.forName("UTF-8")));
            HttpUtils.post(AppUrls.getUploadUrl(), entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the multipart body of one report so onCreateLoader can pass it to a new DataLoader,
     * together with the args bundle that carries apiUrl.
     */
    private class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        private MultipartEntity entity;

        public ImageLoaderCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(TopicImageViewerActivity.this, args, entity);
            loader.setOnCompleteListener(loadCompleteListener);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleResult(loader, result);
        }

        public void handleResult(Loader<Result> loader, Result result) {
            loader.getId();
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    private DataLoader.OnCompleteListener loadCompleteListener = new DataLoader.OnCompleteListener() {

        @Override
        public void onCompleteInBackground(int loaderId, Result result) {
        }
    };
}
