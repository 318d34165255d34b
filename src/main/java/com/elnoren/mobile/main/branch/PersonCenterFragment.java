/*
 * Builds the personal-center tab: a header with the user's name, avatar and flower statistics,
 * then rows and tiles that each open another screen, web page or login flow. On attach it binds
 * AccountService. The binder it gets back delivers account and user-info callbacks, and it
 * supplies the intercept check that most open methods consult before launching anything. It also
 * registers with EventBus to hear tab clicks. onCreateView inflates and configures the rows.
 * Later, onActivityCreated, account changes and visibility changes start profile and flower loads,
 * whose results update the stored profile and the stats view. onDetach undoes the binding, the
 * listeners and the EventBus registration set up in onAttach.
 */
package com.elnoren.mobile.main.branch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.fanzhou.task.MyAsyncTask;
import com.elnoren.fanya.common.PuidHelper;
import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.account.LoginHelper;
import com.elnoren.mobile.app.BaseFragment;
import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;
import com.elnoren.mobile.clouddisk.ui.CloudFileListActivity;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.group.HomeGroupContainerActivity;
import com.elnoren.mobile.group.TopicUrlHelper;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.branch.GroupLauncher;
import com.elnoren.mobile.login.BoundAccount;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.UnitCache;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.login.ui.QrCodeDialog;
import com.elnoren.mobile.login.ui.UserInfoChangeListener;
import com.elnoren.mobile.main.PurseLauncher;
import com.elnoren.mobile.main.ui.BorrowingInformationLoading;
import com.elnoren.mobile.mobileoa.schedule.ScheduleFragment;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.resource.CourseLauncher;
import com.elnoren.mobile.resource.CreateSubjectFragment;
import com.elnoren.mobile.resource.ResourceActivity;
import com.elnoren.mobile.resource.SubscriptionFragment;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerLoader;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerShowSoftKeyActivity;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.UiUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as the click listener for most of its rows. Each click is routed by comparing
 * the clicked view against the stored view fields.
 */
public class PersonCenterFragment extends BaseFragment implements OnClickListener {

    /**
     * Request code used by openPersonProfile. Because that call starts from the fragment, the
     * result comes back to this fragment's onActivityResult, which then refreshes the user info.
     */
    public static final int REQUEST_PROFILE = 0xef01;

    /**
     * Request code for the web login page. openWebLogin starts that page through the host
     * activity, so the result is delivered to the activity's onActivityResult, not to this
     * fragment's.
     */
    private static final int REQUEST_WEB_LOGIN = 0xff04;
    /**
     * The unit id is substituted with %S, which upper-cases its string form; a purely numeric id
     * such as 1234 comes out unchanged as fid=1234.
     */
    private static final String LOGIN_URL_FORMAT = "http://login.example/v5/login?fid=%S&status=openid4&type=2";

    private RelativeLayout rlHeader;
    private CircleImageView ivPhoto;
    private TextView tvName;
    private StatisUserDataView statisView;
    private ImageView ivQRCode;

    private RelativeLayout rlResource;

    // 订阅号
    private RelativeLayout rlSubscrip;

    // 我的圈子
    private RelativeLayout rlGroup;

    private RelativeLayout rlPurse;

    private RelativeLayout rlDownload;

    // 我的云盘
    private RelativeLayout rlYunPan;

    // 我的出借
    private RelativeLayout rlBorrow;

    private RelativeLayout rlCreateSubject;

    private RelativeLayout rlSetting;

    private RelativeLayout rlInteractTool;

    private RelativeLayout rlLearnRecord;

    private RelativeLayout rlMiscTool;

    private RelativeLayout rlCreateTool;

    private RelativeLayout rlNote;

    private RelativeLayout rlCommonTool;

    private RelativeLayout rlGridItem1;

    private RelativeLayout rlGridItem2;

    private RelativeLayout rlGridItem3;

    private RelativeLayout rlMyCourse;

    /**
     * The scroll listener installed in setupScrollListener fades topBar according to this view's
     * scroll offset.
     */
    private GradationScrollView scrollContent;
    private RelativeLayout topBar;
    private TextView tvTitle;

    /**
     * Set in onAttach and used for every intent, image load, dp conversion and the service
     * binding.
     */
    private Activity hostActivity;

    protected LoaderManager loaderManager;

    private RelativeLayout rlVideoMeeting;
    private RelativeLayout rlMore;

    // 日程表
    private RelativeLayout rlSchedule;

    /**
     * Stays null until profileCallback receives a non-null profile; the QR-code click shows a
     * toast instead of the dialog while it is null, and openSettings then omits the invite code.
     */
    private UserProfile userProfile;

    private UserFlowerLoader flowerManager;

    /**
     * Starts at 90dp, converted in onAttach, and is replaced by the header's real height on each
     * layout pass once setupScrollListener has run.
     */
    private int headerHeight;

    /**
     * Created on the first QR-code click and reused afterwards; only its profile is refreshed on
     * later clicks.
     */
    private QrCodeDialog qrCodeDialog;

    private UserProfileLoader profileFetcher;

    // Service
    private AccountService.AccountBinder accountBinder;
    private UserInfoObserver userInfoListener; // 用户信息更改监听
    private AccountObserver accountChangeListener; // 账号切换监听

    /**
     * Holds bindService's return value; onDetach unbinds only when this is true.
     */
    private boolean serviceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Removes the listeners from the binder kept in onServiceConnected; the listener
            // objects were created in bindAccountService before binding.
            accountBinder.removeAccountChangeListener(accountChangeListener);
            accountBinder.removeUserInfoChangeListener(userInfoListener);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service hands back its own AccountBinder object.
            accountBinder = (AccountService.AccountBinder) service;
            accountBinder.addAccountChangeListener(accountChangeListener);
            accountBinder.addUserInfoChangeListener(userInfoListener);
        }
    };

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * must stay.
     */
    public PersonCenterFragment() {
    }

    public static PersonCenterFragment newInstance() {
        return new PersonCenterFragment();
    }

    /**
     * hostActivity is stored first because bindAccountService and the dp conversion below both use
     * it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
        this.loaderManager = getLoaderManager();
        // Binding here means listener registration happens asynchronously, whenever the service
        // connects, possibly after the view exists.
        bindAccountService();
        profileFetcher = new UserProfileLoader();
        profileFetcher.setCallback(profileCallback);
        flowerManager = UserFlowerLoader.getInstance();
        // Example: on a screen with density 2, 90dp becomes 180px, the fallback fade distance used
        // before the header is measured.
        headerHeight = DensityUtils.dp2px(hostActivity, 90);
        // Registration here is paired with the unregister in onDetach.
        EventBus.getDefault().register(this);
    }

    /**
     * Creates both listener objects before calling bindService, so onServiceConnected never
     * registers a null listener.
     */
    private void bindAccountService() {
        accountChangeListener = new AccountObserver();
        userInfoListener = new UserInfoObserver();
        // BIND_AUTO_CREATE starts the service if it is not already running.
        serviceBound = hostActivity.bindService(
                new Intent(hostActivity, AccountService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_ attributes are not resolved
        // against a container.
        View contentView = inflater.inflate(R.layout.layout_person_center_new, null);
        bindViews(contentView);
        return contentView;
    }

    /**
     * Looks up all views the menu setup needs; initMenuItems runs last because it dereferences
     * these fields.
     */
    private void bindViews(View rootView) {
        rlHeader = rootView.findViewById(R.id.rlTop);
        ivPhoto = rootView.findViewById(R.id.ivPhoto);
        tvName = rootView.findViewById(R.id.tvName);
        statisView = rootView.findViewById(R.id.statisView);
        ivQRCode = rootView.findViewById(R.id.ivQRCode);
        rlBorrow = rootView.findViewById(R.id.myBorrow);
        rlSubscrip = rootView.findViewById(R.id.mySubscrip);
        rlGroup = rootView.findViewById(R.id.myGroup);
        rlPurse = rootView.findViewById(R.id.myPurse);
        rlDownload = rootView.findViewById(R.id.myDownload);
        rlCreateSubject = rootView.findViewById(R.id.createSubject);
        rlYunPan = rootView.findViewById(R.id.yunPan);
        rlSetting = rootView.findViewById(R.id.setting);
        rlInteractTool = rootView.findViewById(R.id.interactTool);
        rlLearnRecord = rootView.findViewById(R.id.learnRecord);

        scrollContent = rootView.findViewById(R.id.svContent);
        topBar = rootView.findViewById(R.id.topBar);
        tvTitle = topBar.findViewById(R.id.tvTitle);
        // The personal-center tab is a top-level screen, so the top bar's back button is hidden.
        topBar.findViewById(R.id.btnLeft).setVisibility(View.GONE);

        rlVideoMeeting = rootView.findViewById(R.id.videoMeeting);
        rlMore = rootView.findViewById(R.id.more);

        rlCreateTool = rootView.findViewById(R.id.createTool);
        rlNote = rootView.findViewById(R.id.note);
        rlCommonTool = rootView.findViewById(R.id.commonTool);

        rlMyCourse = rootView.findViewById(R.id.myCourse);
        rlSchedule = rootView.findViewById(R.id.schedule);

        tvTitle.setText(R.string.tab_my);

        rlGridItem1 = rootView.findViewById(R.id.rlGridItem1);
        rlGridItem2 = rootView.findViewById(R.id.rlGridItem2);
        rlGridItem3 = rootView.findViewById(R.id.rlGridItem3);
        initMenuItems();
    }

    /**
     * Refreshes the header first, then configures each row through setupRow, which also registers
     * this fragment as its click listener.
     */
    private void initMenuItems() {
        refreshUserInfo();

        // 我的课程
        String myCourse = getString(R.string.mine_course);
        // The last argument sets the row's divider: GONE hides it, VISIBLE shows it.
        setupRow(rlMyCourse, R.drawable.ic_my_course, myCourse, null, View.GONE);

        // 借阅信息
        setupRow(rlBorrow, R.drawable.ic_my_borrow, "借阅信息", null, View.GONE);

        // 订阅号
        String strSub = getString(R.string.mine_title);
        setupRow(rlSubscrip, R.drawable.ic_my_subscrip, strSub, null, View.VISIBLE);

        // 我的群组
        String strGroup = getString(R.string.mine_group);
        setupRow(rlGroup, R.drawable.ic_my_group, strGroup, null, View.VISIBLE);

        // 我的钱包
        String strPurse = getString(R.string.setting_purse);
        setupRow(rlPurse, R.drawable.ic_my_purse, strPurse, null, View.VISIBLE);

        // 我的下载
        String strDownloaded = getString(R.string.mine_header_download);
        setupRow(rlDownload, R.drawable.ic_my_download_tag, strDownloaded, null, View.GONE);

        // 我的云盘
        String strYunPan = getString(R.string.mine_header_clond);
        setupRow(rlYunPan, R.drawable.ic_my_yunpan, strYunPan, null, View.VISIBLE);

        //我的笔记
        String strBookNote = getString(R.string.mine_title_booknote);
        setupRow(rlNote, R.drawable.ic_my_note, strBookNote, null, View.VISIBLE);

        // 设置
        String strSetting = getString(R.string.setting);
        setupRow(rlSetting, R.drawable.ic_my_setting, strSetting, null, View.GONE);

        // 日程表
        setupRow(rlSchedule, R.drawable.ic_my_schedule, getString(R.string.schedule_title), null, View.VISIBLE);

        rlHeader.setOnClickListener(this);
        // These views do not go through setupRow, so their click listeners are attached here;
        // without this, clicks on them would never reach onClick.
        for (View view : new View[] {ivQRCode, rlCreateSubject, rlInteractTool, rlLearnRecord, rlVideoMeeting, rlMore, rlCreateTool, rlCommonTool}) {
            view.setOnClickListener(this);
        }
    }

    // 三个方格
    private void initGridItems() {
        // 我的课程
        ImageView ivItem1 = rlGridItem1.findViewById(R.id.ivItem1);
        TextView tvItem1 = rlGridItem1.findViewById(R.id.tvItem1);
        ivItem1.setImageResource(R.drawable.ic_my_course);
        tvItem1.setText(R.string.mine_course);
        rlGridItem1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyCourse();
            }
        });

        // 群组
        ImageView ivItem2 = rlGridItem2.findViewById(R.id.ivItem2);
        TextView tvItem2 = rlGridItem2.findViewById(R.id.tvItem2);
        ivItem2.setImageResource(R.drawable.ic_my_group);
        tvItem2.setText(R.string.mine_group);
        rlGridItem2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroups();
            }
        });

        ImageView ivItem3 = rlGridItem3.findViewById(R.id.ivItem3);
        TextView tvItem3 = rlGridItem3.findViewById(R.id.tvItem3);
        ivItem3.setImageResource(R.drawable.ic_my_subscrip);
        tvItem3.setText(R.string.mine_title);
        rlGridItem3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openResource();
            }
        });
    }

    /**
     * Every row layout must contain ivTag, tvTitle, tvArrow and vLine, or the calls below throw
     * NullPointerException. A null or empty title or desc leaves the layout's own text in place.
     */
    private void setupRow(RelativeLayout rlTag, int iconId, String title, String desc, int lineVisibility) {
        ImageView ivTag = rlTag.findViewById(R.id.ivTag);
        TextView tvTitle = rlTag.findViewById(R.id.tvTitle);
        TextView tvArrow = rlTag.findViewById(R.id.tvArrow);
        View vLine = rlTag.findViewById(R.id.vLine);
        ivTag.setImageResource(iconId);
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!StringUtils.isEmpty(desc)) {
            tvArrow.setText(desc);
        }
        vLine.setVisibility(lineVisibility);
        rlTag.setOnClickListener(this);
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Account and visibility callbacks can call this before onCreateView has bound tvName, so
        // it returns early in that case.
        if (tvName == null) {
            return;
        }
        // The user is read before the logged-out check because its avatar URL is passed to
        // loadAvatar in both branches; loadAvatar shows the default image itself when logged out.
        UserInfo userInfo = LoginManager.getInstance(getContext()).getCurrentUser();
        if (LoginManager.getInstance(getContext()).isLoggedOut()) {
            tvName.setText(R.string.unlogin);
        } else {
            String realName = userInfo.getRealName();
            // A missing real name clears the field instead of leaving stale text from a previous
            // account.
            if (StringUtils.isEmpty(realName))
                realName = "";
            tvName.setText(realName);
        }
        loadAvatar(userInfo.getAvatarUrl());
    }

    /**
     * 加载头像
     */
    protected void loadAvatar(String avatarUrl) {
        // Logged-out users always get the default portrait, whatever URL was passed in.
        if (LoginManager.getInstance(getContext()).isLoggedOut()) {
            ivPhoto.setImageResource(R.drawable.icon_user_head_portrait);
            return;
        }
        // Null, empty or whitespace-only URLs fall back to the default portrait.
        if (avatarUrl == null || avatarUrl.trim().equals("")) {
            ivPhoto.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            String pathThumb = avatarUrl;
            // Addresses on the photo host get their thumbnail URL from TopicUrlHelper; any other
            // address gets size parameters added to its query.
            if (pathThumb.contains("photo.example")) {
                pathThumb = TopicUrlHelper.getPhotoUrl(hostActivity, avatarUrl);
            } else {
                // Size parameters are appended with the right separator: "img.jpg" becomes
                // "img.jpg?w=256&h=256", while "img.jpg?v=1" becomes "img.jpg?v=1&w=256&h=256".
                pathThumb = pathThumb + (pathThumb.contains("?") ? "&" : "?") + "w=256&h=256";
            }

            // The default portrait serves as the placeholder while the thumbnail loads.
            UiUtils.loadImage(
                    hostActivity,
                    pathThumb,
                    ivPhoto,
                    R.drawable.icon_user_head_portrait
            );
        }
    }

    private void setupScrollListener() {
        // The listener is never removed, so headerHeight is re-read after every layout pass of the
        // view tree.
        rlHeader.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerHeight = rlHeader.getHeight();
                    }
                }
        );

        scrollContent.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView view, int l, int t, int oldl, int oldt) {
                // Alpha ramps linearly across the header's height. With headerHeight 180: t=0
                // gives 0, t=90 gives 0.5, and t=200 gives 1. If headerHeight is 0, any positive t
                // skips the middle branch, so no division by zero occurs.
                if (t <= 0) {
                    topBar.setAlpha(0);
                } else if (t > 0 && t <= headerHeight) {
                    float scale = (float) t / headerHeight;
                    topBar.setAlpha(scale);
                } else {
                    topBar.setAlpha(1);
                }
            }
        });
    }

    /**
     * Flower stats and the profile are only requested for a logged-in user; account changes and
     * visibility changes request them again later.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!LoginManager.getInstance(getContext()).isLoggedOut()) {
            loadFlowerData();
            profileFetcher.load(hostActivity, loaderManager);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before any navigation happens.
        if (CommonUtils.isFastClick()) {
            return;
        }
        // Views are matched by identity against the fields, in order, and the first match wins.
        if (v == rlHeader) {
            openPersonProfile();
        } else if (v == ivQRCode) { // 打开个人二维码
            // The intercept check comes before the null-profile toast, so an intercepted click
            // shows no toast.
            if (isInterceptedByAccount())
                return;
            if (userProfile == null) {
                ToastUtils.show(hostActivity, "邀请码获取失败了");
                return;
            }
            if (qrCodeDialog == null) {
                qrCodeDialog = new QrCodeDialog(hostActivity);
                qrCodeDialog.setShowProfileEntry(true);
                qrCodeDialog.setOnProfileClickListener(new QrCodeDialog.OnProfileClickListener() {
                    @Override
                    public void onProfileClick() {
                        openPersonProfile();
                    }
                });
            }
            qrCodeDialog.setUserProfile(userProfile);
            // Skipping show() when the dialog is already visible avoids showing it twice after
            // repeated clicks.
            if (!qrCodeDialog.isShowing())
                qrCodeDialog.show();
        } else if (v == rlPurse) { // 我的钱包
            openPurse();
        } else if (v == rlResource) {// 资源
            openSubscrip();
        } else if (v == rlCreateSubject) {// 我的主题
            openResourceFragment();
        } else if (v == rlDownload) {
            openDownloadCenter();
        } else if (v == rlYunPan) {// 云盘
            openCloudDisk();
        } else if (v == rlSetting) {// 设置
            openSettings();
        } else if (v == rlInteractTool) {// 互动工具
            openWebPageWithTitle(AppUrls.getInteractToolUrl(), getString(R.string.mine_teachtool));
        } else if (v == rlLearnRecord) {// 学习记录
            openWebPage(AppUrls.getLearnRecordUrl());
        } else if (v == rlMiscTool) {
            openHelp();
        } else if (v == rlVideoMeeting) {// 视频会议
            openWebPage(AppUrls.getVideoMeetingUrl());
        } else if (v == rlMore) {// 更多...
            openWebPage(AppUrls.getMoreUrl());
        } else if (v == rlSchedule) { // 日程表
            openSchedule();
        } else if (v == rlCreateTool) { // 创建工具
            openWebPageWithTitle(AppUrls.getCreateToolUrl(), getString(R.string.mine_createTool));
        } else if (v == rlCommonTool) { // 常用工具
            openWebPageWithTitle(AppUrls.getCommonToolUrl(), getString(R.string.mine_common_tool));
        } else if (v == rlNote) {
            openNoteList();
        } else if (v == rlBorrow) {
            openBorrowInfo();
        } else if (v == rlSubscrip) { //订阅号
            openResource();
        } else if (v == rlGroup) {// 我的群组
            openGroups();
        } else if (v == rlMyCourse) { // 我的课程
            openMyCourse();
        }
    }

    /**
     * Uses the same intercept arguments as isInterceptedByAccount. It then reads bit 0 of the
     * bound-account mask: 3 & 1 = 1 takes the network path, 2 & 1 = 0 goes to web login. The
     * network path also needs a non-blank login URL on the account returned for getAccountName(1);
     * otherwise web login is used too.
     */
    public void openBorrowInfo() {
        if (accountBinder != null && accountBinder.intercept(hostActivity, 0x3E0, 0)) {
            return;
        }
        LoginManager loginManager = LoginManager.getInstance(hostActivity);
        int boundAccount = loginManager.getCurrentUser().getBoundAccount();
        BoundAccount account = loginManager.getAccount(loginManager.getAccountName(1));
        String boundAccountPhone = "";
        if (account != null) {
            boundAccountPhone = account.getLoginUrl();
        }

        if ((boundAccount & 1) == 1 && !StringUtils.isBlank(boundAccountPhone)) {
            // The background step resolves redirects on the stored login URL and fetches the final
            // address. onPostExecute opens the borrowing screen only when the JSON reply has
            // result equal to 1.
            new MyAsyncTask<String, Void, String>() {

                @Override
                protected String doInBackground(String... params) {
                    String url = params[0];
                    if (!StringUtils.isBlank(url)) {
                        try {
                            // Any exception from redirect resolution or the request is printed and
                            // turned into a null result, which onPostExecute ignores.
                            return HttpUtils.getResponse(resolveRedirectUrl(url));
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (!StringUtils.isBlank(result)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // optInt yields 0 when "result" is missing or not numeric, so such
                            // replies do nothing, with no message to the user.
                            if (json.optInt("result") == 1) {
                                openBorrowingInformation();
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
            }.execute(boundAccountPhone);
        } else {
            // Without the bound bit or a login URL, the user is sent to the organization web login
            // for their current unit id.
            openWebLogin(String.format(LOGIN_URL_FORMAT,
                    LoginManager.getInstance(hostActivity).getCurrentUser().getUnitId()));
        }
    }

    /**
     * The page gets client tools enabled and scaling disabled, and is launched for
     * REQUEST_WEB_LOGIN.
     */
    private void openWebLogin(String url) {
        Intent intent = new Intent(hostActivity, WebAppViewerShowSoftKeyActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle(getString(R.string.loginpage_invid_org));
        params.setUseClientTool(1);
        params.setScalability(false);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivityForResult(intent, REQUEST_WEB_LOGIN);
    }

    /**
     * Returns the address the request finally landed on after HttpURLConnection follows redirects.
     * A malformed URL is rethrown; any other I/O failure is printed and yields null. The
     * connection is always disconnected in finally.
     */
    public String resolveRedirectUrl(String url) throws MalformedURLException {
        URL resolve = new URL(url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) resolve.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", HttpUtils.USER_AGENT);
            // HttpURLConnection follows redirects only within the same protocol, so a switch
            // between http and https stops at the redirect response.
            conn.setInstanceFollowRedirects(true);
            // Reading the response code forces the request to run; without it, getURL would still
            // report the original address.
            conn.getResponseCode();

            return conn.getURL().toString();
        } catch (MalformedURLException e) {
            throw e;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    private void openBorrowingInformation() {
        Intent intent = new Intent(hostActivity, BorrowingInformationLoading.class);
        // Uses request code 500 and a fade-in transition, both started from the host activity.
        hostActivity.startActivityForResult(intent, 500);
        hostActivity.overridePendingTransition(R.anim.alpha_in, R.anim.hold);
    }

    /**
     * Returns false while the service is not yet connected, so guarded actions proceed in that
     * window.
     */
    private boolean isInterceptedByAccount() {
        return accountBinder != null && accountBinder.intercept(hostActivity, 0x3E0, 0);
    }

    /**
     * Returns true when the user is not logged in, after showing the login screen; false means the
     * caller may continue.
     */
    private boolean checkLoggedIn() {
        if (!LoginManager.getInstance(hostActivity).isLoggedIn()) {
            LoginHelper.showLogin(getActivity());
            return true;
        }

        return false;
    }

    /**
     * 打开个人主页
     */
    private void openPersonProfile() {
        if (isInterceptedByAccount())
            return;
        Intent intent = new Intent();
        intent.setClass(hostActivity, PersonProfileActivity.class);

        // 传入二维码信息
        intent.putExtra("qrcodeinfo", userProfile);
        startActivityForResult(intent, REQUEST_PROFILE);
    }

    private void openMyCourse() {
        if (isInterceptedByAccount())
            return;

        CourseLauncher.launch(getActivity(), 0);
    }

    // 打开资源中心
    private void openResource() {
        if (isInterceptedByAccount())
            return;

        Intent intent = new Intent(hostActivity, ResourceActivity.class);
        Bundle bundle = new Bundle();
        // The resource screen receives its arguments as a bundle nested under "args", asking it to
        // show a back button.
        bundle.putBoolean("isShowBackBtn", true);
        intent.putExtra("args", bundle);
        hostActivity.startActivity(intent);
    }

    /**
     * 打开钱包界面
     */
    private void openPurse() {
        if (isInterceptedByAccount())
            return;

        PurseLauncher.launch(hostActivity);
    }

    // 打开笔记列表
    private void openNoteList() {
        if (isInterceptedByAccount())
            return;

        // The container activity is told which fragment to host by class name; the bundle added
        // after it is empty.
        Intent intent = new Intent(hostActivity, SwipeBackFragmentContainerActivity.class);
        intent.putExtra("fragment", NoteListFragment.class.getName());
        Bundle arg = new Bundle();
        intent.putExtras(arg);
        hostActivity.startActivity(intent);
    }

    private void openSubscrip() {
        if (isInterceptedByAccount())
            return;

        // The intent names a fragment class rather than an activity;
        // startFragmentForSwipeBackActivity, from BaseFragment, is given it unchanged.
        startFragmentForSwipeBackActivity(new Intent(getActivity(), SubscriptionFragment.class));
    }

    private void openResourceFragment() {
        if (isInterceptedByAccount())
            return;

        Intent intent = new Intent(getActivity(), CreateSubjectFragment.class);
        Bundle args = new Bundle();
        // The subject fragment receives toolBar=1 in the intent extras.
        args.putInt("toolBar", 1);
        intent.putExtras(args);
        startFragmentForSwipeBackActivity(intent);
    }

    /**
     * 打开云盘界面
     */
    private void openCloudDisk() {
        if (isInterceptedByAccount())
            return;

        CloudFileListActivity.start(getActivity(), -1);
    }

    // 打开下载中心
    private void openDownloadCenter() {
        Intent intent = new Intent(hostActivity, DownloadCenterActivity.class);
        hostActivity.startActivity(intent);
    }

    /**
     * 打开设置界面
     */
    private void openSettings() {
        if (isInterceptedByAccount())
            return;

        Intent intent = new Intent(hostActivity, AppSettingActivity.class);
        Bundle bundle = new Bundle();
        // The invite code is passed only once the profile has loaded; otherwise the settings
        // screen receives an empty args bundle.
        if (userProfile != null) {
            bundle.putString("myInviteCode", userProfile.getInviteCode());
        }
        intent.putExtra("args", bundle);
        hostActivity.startActivity(intent);
    }

    // 打开群组主页
    private void openGroups() {
        if (isInterceptedByAccount())
            return;

        Intent intent = new Intent(hostActivity, HomeGroupContainerActivity.class);
        hostActivity.startActivity(intent);
    }

    private void openHelp() {
        if (isInterceptedByAccount())
            return;

        // Opens a fixed group using the literal identifier and key below.
        GroupLauncher.launch(hostActivity,
                "199315",
                "c7ac7c16a0c4a052271760ed6f245bf0",
                null);
    }

    private void openWebPage(String url) {
        // An empty title makes openWebPageWithTitle skip setTitle, leaving the viewer's default
        // title.
        openWebPageWithTitle(url, "");
    }

    private void openWebPageWithTitle(String url, String optTitle) {
        if (isInterceptedByAccount())
            return;

        WebViewerParams params = new WebViewerParams();
        if (!StringUtils.isEmpty(optTitle)) {
            params.setTitle(optTitle);
        }
        // All pages opened from this screen use toolbar type 2.
        params.setToolbarType(2);
        params.setUrl(url);
        Intent intent = new Intent(hostActivity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivity(intent);
    }

    // 打开日程表
    private void openSchedule() {
        if (isInterceptedByAccount())
            return;

        startFragmentForSwipeBackActivity(new Intent(getActivity(), ScheduleFragment.class));
    }

    /*
     * 获取评分
     */
    private void loadFlowerData() {
        if (LoginManager.getInstance(getActivity()).isLoggedOut())
            return;
        UserInfo userInfo = LoginManager.getInstance(getActivity()).getCurrentUser();
        if (userInfo == null)
            return;
        flowerManager.load(
                getActivity(),
                getLoaderManager(),
                userInfo.getId(),
                userInfo.getId(),
                "",
                new UserFlowerLoader.Callback() {

                    @Override
                    public void onSuccess(List<UserFlower> result) {
                        // A null or empty result leaves the stats view as it was.
                        if (result == null || result.isEmpty())
                            return;
                        showFlowerStats(result.get(0).getCount());
                        // Runs after the stats are filled in, so the width measurement includes
                        // the new stats content.
                        adjustNameLayout();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Once the counter reaches 3, errors stop triggering reloads. The counter
                        // lives on the fragment, so it counts failures across every load started
                        // here.
                        // 失败时最多重试三次
                        if (loadRetryCount < 3) {
                            loadFlowerData();
                        }
                        // Trace: errors seen with the counter at 0, 1 and 2 each trigger a reload,
                        // and the fourth error, at 3, does not. Nothing resets the counter, so
                        // later failures are not retried.
                        loadRetryCount++;
                    }
                });
    }

    /**
     * Null hides the stats. Otherwise it first fills in a missing puid from PuidHelper, then shows
     * the view only if setData reports a non-zero count.
     */
    private void showFlowerStats(UserFlowerData userFlowerData) {
        if (userFlowerData == null) {
            statisView.setVisibility(View.GONE);
        } else {
            UserInfo userInfo = LoginManager.getInstance(getActivity()).getCurrentUser();
            if (StringUtils.isEmpty(userInfo.getPuid())) {
                userInfo.setPuid(PuidHelper.getPuid(getActivity()));
            }
            int count = statisView.setData(userFlowerData, userInfo);
            if (count == 0) {
                statisView.setVisibility(View.GONE);
            } else {
                statisView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Failure counter read and incremented by loadFlowerData's error callback.
     */
    int loadRetryCount = 0;
    /**
     * 调整姓名和统计信息布局
     */
    private void adjustNameLayout() {
        int windowWidth = DensityUtils.getScreenWidth(hostActivity);
        int nameWidth = measureWidth(tvName);
        int statisWidth = measureWidth(statisView);

        final int HORIZONTAL_MARGIN = 15;
        final int HEAD_PORTRAIT_WIDTH = 52;
        final int QR_CODE_WIDTH = 42;
        final int hBorderWidth = DensityUtils.dp2px(hostActivity, HEAD_PORTRAIT_WIDTH)
                + DensityUtils.dp2px(hostActivity, QR_CODE_WIDTH)
                + DensityUtils.dp2px(hostActivity, HORIZONTAL_MARGIN) * 2;
        if (windowWidth - hBorderWidth < nameWidth + statisWidth) {
            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // New params replace those from the XML, so any rules the layout gave the name view
            // are dropped.
            tvName.setLayoutParams(nameParams);

            // This is a raw pixel value applied as topMargin, not dp, pulling the stats 5px up
            // toward the name.
            final int NAME_STATIS_MARGIN = -5;
            RelativeLayout.LayoutParams statisParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statisParams.addRule(RelativeLayout.BELOW, tvName.getId()); // 统计视图放在姓名下面
            statisParams.topMargin = NAME_STATIS_MARGIN;
            statisView.setLayoutParams(statisParams);
        }
    }

    /**
     * UNSPECIFIED in both directions measures the view's natural width, regardless of its parent's
     * limits.
     */
    private int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    private class UserInfoObserver implements UserInfoChangeListener {
        @Override
        public void onUserInfoChanged() {
            // Callbacks arrive from the service; this returns early once isFinishing reports true.
            if (isFinishing())
                return;

            refreshUserInfo();
            // Passing null hides the stats until they are loaded again.
            showFlowerStats(null);
        }
    }

    /**
     * Handles an account switch by refreshing the header and reloading both the flower stats and
     * the profile; unit changes and logout are ignored here.
     */
    private class AccountObserver implements AccountChangeListener {
        @Override
        public void onAccountChanged(UnitInfo unit, UserInfo user) {
            if (isFinishing())
                return;

            refreshUserInfo();
            loadFlowerData();

            profileFetcher.load(hostActivity, loaderManager);
        }

        @Override
        public void onUnitChanged(UnitCache unitCache) {
        }

        @Override
        public void onLogout() {
        }
    }

    /**
     * A null profile is ignored, so the last good profile stays in use.
     */
    private UserProfileLoader.Callback profileCallback = new UserProfileLoader.Callback() {
        @Override
        public void onLoaded(UserProfile userProfile) {
            if (userProfile != null)
                PersonCenterFragment.this.userProfile = userProfile;
        }
    };

    /**
     * The show flag is not read, so the stats reload and header refresh happen on every visibility
     * change while logged in.
     */
    @Override
    public void onVisibleChanged(boolean show) {
        if (isFinishing())
            return;

        if (LoginManager.getInstance(getActivity()).isLoggedIn()) {
            loadFlowerData();
        }
        refreshUserInfo();
    }

    // 点击底部TAB,滚到顶部
    @Subscribe
    public void onBackTop(com.elnoren.mobile.main.Model.TabClickEvent tabClickEvent) {
        // Only a click on tab 2 scrolls this screen back to the top; scrollContent is null before
        // the view is created.
        if (tabClickEvent.getTab() == 2) {
            if (scrollContent != null) {
                scrollContent.scrollTo(0, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_PROFILE are handled, by re-reading the user's name and avatar.
        if (requestCode == REQUEST_PROFILE) {
            refreshUserInfo();
        }
    }

    @Override
    public void onDetach() {
        // Listeners are detached before unbinding so that no callbacks reach a fragment that has
        // left its activity.
        if (accountBinder != null) {
            accountBinder.removeAccountChangeListener(accountChangeListener);
            accountBinder.removeUserInfoChangeListener(userInfoListener);
        }
        // Unbinds only if binding succeeded, and clears the flag so a second detach does not
        // unbind again.
        if (serviceBound) {
            hostActivity.unbindService(serviceConnection);
            serviceBound = false;
        }
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }
}
