/*
 * Builds one lazily created registry that maps protocol name strings to JsProtocolExecutor
 * subclasses and answers lookups by name. getInstance creates the single JsProtocolHelper on first
 * use. Its constructor prepares the protocols list and then runs initialize, which calls
 * registerBuiltins to add one ProtocolEntry per name-to-class pair. Entries are appended only
 * inside registerNames, and it drops any class that is not a JsProtocolExecutor subclass.
 * findEntry scans the list in insertion order and returns the first entry whose matchesName
 * accepts the name. A second path, registerClassByName and registerAnnotatedClass, can load a
 * class by name and register it from its JsProtocol annotation.
 */
package com.elnoren.mobile.webapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elnoren.mobile.webapp.jsprotocal.AddMember;
import com.elnoren.mobile.webapp.jsprotocal.AppSubscriptionStatus;
import com.elnoren.mobile.webapp.jsprotocal.AttachmentSelected;
import com.elnoren.mobile.webapp.jsprotocal.AudioControl;
import com.elnoren.mobile.webapp.jsprotocal.AudioPlayer;
import com.elnoren.mobile.webapp.jsprotocal.AudioRecord;
import com.elnoren.mobile.webapp.jsprotocal.AudioState;
import com.elnoren.mobile.webapp.jsprotocal.BackHome;
import com.elnoren.mobile.webapp.jsprotocal.BindXuehao;
import com.elnoren.mobile.webapp.jsprotocal.OpenBookDetail;
import com.elnoren.mobile.webapp.jsprotocal.BooksOnShelf;
import com.elnoren.mobile.webapp.jsprotocal.CanPay;
import com.elnoren.mobile.webapp.jsprotocal.ChangeCode;
import com.elnoren.mobile.webapp.jsprotocal.SelectCloudRes;
import com.elnoren.mobile.webapp.jsprotocal.ChooseContact;
import com.elnoren.mobile.webapp.jsprotocal.ChooseNewContact;
import com.elnoren.mobile.webapp.jsprotocal.SelectChat;
import com.elnoren.mobile.webapp.jsprotocal.SelectGroup;
import com.elnoren.mobile.webapp.jsprotocal.ChooseImage;
import com.elnoren.mobile.webapp.jsprotocal.OpenChooseSeat;
import com.elnoren.mobile.webapp.jsprotocal.CheckUrlType;
import com.elnoren.mobile.webapp.jsprotocal.CheckNoteDraft;
import com.elnoren.mobile.webapp.jsprotocal.WebExtraInfo;
import com.elnoren.mobile.webapp.jsprotocal.ChapterTransform;
import com.elnoren.mobile.webapp.jsprotocal.CreateHomework;
import com.elnoren.mobile.webapp.jsprotocal.OpenLiveNativeUi;
import com.elnoren.mobile.webapp.jsprotocal.OpenCreateTopic;
import com.elnoren.mobile.webapp.jsprotocal.OpenSendNotice;
import com.elnoren.mobile.webapp.jsprotocal.WebpageInFolder;
import com.elnoren.mobile.webapp.jsprotocal.CreateSpecial;
import com.elnoren.mobile.webapp.jsprotocal.DelRecently;
import com.elnoren.mobile.webapp.jsprotocal.DismissMessage;
import com.elnoren.mobile.webapp.jsprotocal.DisplayMessage;
import com.elnoren.mobile.webapp.jsprotocal.DownloadRes;
import com.elnoren.mobile.webapp.jsprotocal.DownloadBook;
import com.elnoren.mobile.webapp.jsprotocal.DownloadClassicalCourse;
import com.elnoren.mobile.webapp.jsprotocal.ClassGroupTask;
import com.elnoren.mobile.webapp.jsprotocal.OutputChapter;
import com.elnoren.mobile.webapp.jsprotocal.SpecialEdit;
import com.elnoren.mobile.webapp.jsprotocal.WriteTopic;
import com.elnoren.mobile.webapp.jsprotocal.ExitAll;
import com.elnoren.mobile.webapp.jsprotocal.ExitWebapp;
import com.elnoren.mobile.webapp.jsprotocal.ExitLevel;
import com.elnoren.mobile.webapp.jsprotocal.FaceRec;
import com.elnoren.mobile.webapp.jsprotocal.TeacherOpenWorkOrExam;
import com.elnoren.mobile.webapp.jsprotocal.ExitCourse;
import com.elnoren.mobile.webapp.jsprotocal.TeacherOpenCompleteProcess;
import com.elnoren.mobile.webapp.jsprotocal.FileInputType;
import com.elnoren.mobile.webapp.jsprotocal.ForwardCourseInfo;
import com.elnoren.mobile.webapp.jsprotocal.OperateFriend;
import com.elnoren.mobile.webapp.jsprotocal.DeviceId;
import com.elnoren.mobile.webapp.jsprotocal.GetIp;
import com.elnoren.mobile.webapp.jsprotocal.UserLocation;
import com.elnoren.mobile.webapp.jsprotocal.GetRecentRecord;
import com.elnoren.mobile.webapp.jsprotocal.RefreshStatus;
import com.elnoren.mobile.webapp.jsprotocal.GetImGroupPersons;
import com.elnoren.mobile.webapp.jsprotocal.ImAddPersonToGroup;
import com.elnoren.mobile.webapp.jsprotocal.AddToGroup;
import com.elnoren.mobile.webapp.jsprotocal.JoinAvMeeting;
import com.elnoren.mobile.webapp.jsprotocal.CustomLeftBtn;
import com.elnoren.mobile.webapp.jsprotocal.ResBookmark;
import com.elnoren.mobile.webapp.jsprotocal.Login;
import com.elnoren.mobile.webapp.jsprotocal.LoginStatus;
import com.elnoren.mobile.webapp.jsprotocal.CustomMenu;
import com.elnoren.mobile.webapp.jsprotocal.OpenNoteDetail;
import com.elnoren.mobile.webapp.jsprotocal.OpenMyNoteList;
import com.elnoren.mobile.webapp.jsprotocal.OpenOneKeyOperation;
import com.elnoren.mobile.webapp.jsprotocal.OpenAboutUserFocus;
import com.elnoren.mobile.webapp.jsprotocal.OpenAboutUserFocusOn;
import com.elnoren.mobile.webapp.jsprotocal.OpenAboutUserCollection;
import com.elnoren.mobile.webapp.jsprotocal.OpenAboutUserGroups;
import com.elnoren.mobile.webapp.jsprotocal.OpenAboutUser;
import com.elnoren.mobile.webapp.jsprotocal.OpenAboutUserShareNotes;
import com.elnoren.mobile.webapp.jsprotocal.OpenAboutUserReadTime;
import com.elnoren.mobile.webapp.jsprotocal.OpenAboutUserSubRes;
import com.elnoren.mobile.webapp.jsprotocal.OpenAboutUserTopics;
import com.elnoren.mobile.webapp.jsprotocal.OpenAboutUserUsageLog;
import com.elnoren.mobile.webapp.jsprotocal.OpenNoticeList;
import com.elnoren.mobile.webapp.jsprotocal.SelectOptionBar;
import com.elnoren.mobile.webapp.jsprotocal.OpenChat;
import com.elnoren.mobile.webapp.jsprotocal.OpenClassManager;
import com.elnoren.mobile.webapp.jsprotocal.OpenClassicalCourse;
import com.elnoren.mobile.webapp.jsprotocal.OpenContactsDepartment;
import com.elnoren.mobile.webapp.jsprotocal.OpenContacts;
import com.elnoren.mobile.webapp.jsprotocal.OpenCourseChapter;
import com.elnoren.mobile.webapp.jsprotocal.SendAffair;
import com.elnoren.mobile.webapp.jsprotocal.OpenMyLessonRes;
import com.elnoren.mobile.webapp.jsprotocal.OpenGroupList;
import com.elnoren.mobile.webapp.jsprotocal.OpenGroupRes;
import com.elnoren.mobile.webapp.jsprotocal.EditImage;
import com.elnoren.mobile.webapp.jsprotocal.OpenLive;
import com.elnoren.mobile.webapp.jsprotocal.SubscriptionMarket;
import com.elnoren.mobile.webapp.jsprotocal.OpenNoteFolderByType;
import com.elnoren.mobile.webapp.jsprotocal.OpenNoteFolder;
import com.elnoren.mobile.webapp.jsprotocal.OpenNoticeById;
import com.elnoren.mobile.webapp.jsprotocal.OpenSchedule;
import com.elnoren.mobile.webapp.jsprotocal.PadOpenSystemApp;
import com.elnoren.mobile.webapp.jsprotocal.OpenPay;
import com.elnoren.mobile.webapp.jsprotocal.OpenWifiPunchClock;
import com.elnoren.mobile.webapp.jsprotocal.OpenPacket;
import com.elnoren.mobile.webapp.jsprotocal.OpenRemind;
import com.elnoren.mobile.webapp.jsprotocal.OpenRes;
import com.elnoren.mobile.webapp.jsprotocal.OpenMyRes;
import com.elnoren.mobile.webapp.jsprotocal.OpenSubs;
import com.elnoren.mobile.webapp.jsprotocal.OpenTopic;
import com.elnoren.mobile.webapp.jsprotocal.OpenUrl;
import com.elnoren.mobile.webapp.jsprotocal.UserSubscribes;
import com.elnoren.mobile.webapp.jsprotocal.VrComponent;
import com.elnoren.mobile.webapp.jsprotocal.OthersLogin;
import com.elnoren.mobile.webapp.jsprotocal.PostDataInfo;
import com.elnoren.mobile.webapp.jsprotocal.PreviewImages;
import com.elnoren.mobile.webapp.jsprotocal.ProjectorFile;
import com.elnoren.mobile.webapp.jsprotocal.BeginProjector;
import com.elnoren.mobile.webapp.jsprotocal.StopProjector;
import com.elnoren.mobile.webapp.jsprotocal.ReadBook;
import com.elnoren.mobile.webapp.jsprotocal.RefreshCertifyStatus;
import com.elnoren.mobile.webapp.jsprotocal.RemoveRes;
import com.elnoren.mobile.webapp.jsprotocal.ResSubscriptionStatus;
import com.elnoren.mobile.webapp.jsprotocal.RescommentEdit;
import com.elnoren.mobile.webapp.jsprotocal.ResRecently;
import com.elnoren.mobile.webapp.jsprotocal.RicheditorCreate;
import com.elnoren.mobile.webapp.jsprotocal.RicheditorEditDone;
import com.elnoren.mobile.webapp.jsprotocal.RicheditorEditMenu;
import com.elnoren.mobile.webapp.jsprotocal.BarcodeScanner;
import com.elnoren.mobile.webapp.jsprotocal.ScreenCastStatusChanged;
import com.elnoren.mobile.webapp.jsprotocal.CourseStartProjector;
import com.elnoren.mobile.webapp.jsprotocal.CourseStopProjector;
import com.elnoren.mobile.webapp.jsprotocal.SegmentControl;
import com.elnoren.mobile.webapp.jsprotocal.LessonChooseChapter;
import com.elnoren.mobile.webapp.jsprotocal.SelectNote;
import com.elnoren.mobile.webapp.jsprotocal.SelectRes;
import com.elnoren.mobile.webapp.jsprotocal.UserSubjects;
import com.elnoren.mobile.webapp.jsprotocal.ShowCourseNewPetal;
import com.elnoren.mobile.webapp.jsprotocal.ShowCoursePetal;
import com.elnoren.mobile.webapp.jsprotocal.ShowKeyboard;
import com.elnoren.mobile.webapp.jsprotocal.ShowMessage;
import com.elnoren.mobile.webapp.jsprotocal.ShowPetal;
import com.elnoren.mobile.webapp.jsprotocal.ShowSearchBar;
import com.elnoren.mobile.webapp.jsprotocal.CustomTopBtn;
import com.elnoren.mobile.webapp.jsprotocal.Snapshot;
import com.elnoren.mobile.webapp.jsprotocal.ZhuantiTurnPage;
import com.elnoren.mobile.webapp.jsprotocal.SpeechRecognizer;
import com.elnoren.mobile.webapp.jsprotocal.TransferInfo;
import com.elnoren.mobile.webapp.jsprotocal.ResPublish;
import com.elnoren.mobile.webapp.jsprotocal.SubscribeRes;
import com.elnoren.mobile.webapp.jsprotocal.ThirdLogin;
import com.elnoren.mobile.webapp.jsprotocal.ToolbarType;
import com.elnoren.mobile.webapp.jsprotocal.TopRecentRecord;
import com.elnoren.mobile.webapp.jsprotocal.OpenTopicView;
import com.elnoren.mobile.webapp.jsprotocal.OpenGroup;
import com.elnoren.mobile.webapp.jsprotocal.TriggerReplyInput;
import com.elnoren.mobile.webapp.jsprotocal.UpdateResource;
import com.elnoren.mobile.webapp.jsprotocal.ProxyUploadFile;
import com.elnoren.mobile.webapp.jsprotocal.GetUserInfo;
import com.elnoren.mobile.webapp.jsprotocal.OpenUserInfo;
import com.elnoren.mobile.webapp.jsprotocal.VideoPlayer;
import com.elnoren.mobile.webapp.jsprotocal.VoiceRecord;
import com.elnoren.mobile.webapp.jsprotocal.FullScreen;
import com.elnoren.mobile.webapp.jsprotocal.WebLifecycle;
import com.elnoren.mobile.webapp.jsprotocal.ScreenState;
import com.elnoren.mobile.webapp.jsprotocal.WriteNoteCommon;
import com.elnoren.mobile.webapp.jsprotocal.WriteReadNote;
import com.elnoren.mobile.webapp.jsprotocal.JsProtocolExecutor;
import com.elnoren.mobile.webapp.jsprotocal.MailOperationJsProtocalExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Js协议注册器
 *
 */
public class JsProtocolHelper {

    /**
     * Holds the one helper built by getInstance. It is null until the first call; after that every
     * call returns this same object and its registry.
     */
    private static JsProtocolHelper instance;

    /**
     * Creates the helper on the first call only, so the context passed on any later call is
     * ignored and the registry is built exactly once per process.
     */
    public static JsProtocolHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept. A static field therefore does not hold on to
            // an Activity or other short-lived context passed in by the first caller.
            instance = new JsProtocolHelper(context.getApplicationContext());
        }
        return instance;
    }

    // 本机的协议
    private List<ProtocolEntry> protocols;
    /**
     * Application context handed over by getInstance, kept for as long as the singleton lives.
     */
    private Context context;

    /**
     * Private, so instances come only from getInstance, which always supplies the application
     * context.
     */
    private JsProtocolHelper(Context context) {
        this.context = context;
        // The list must exist before initialize runs, because every registration appends to it. In
        // the other order the first add would throw a NullPointerException.
        this.protocols = new ArrayList<>();
        initialize();
    }

    /**
     * Runs the built-in registration once and logs, at debug level under the tag JsProtocolHelper,
     * how many wall-clock milliseconds it took.
     */
    private void initialize() {
        long start = System.currentTimeMillis();
        registerBuiltins();
        Log.d("JsProtocolHelper", "useTime:"+(System.currentTimeMillis() - start));
    }


    /**
     * Loads a class by its fully qualified name and hands it to registerAnnotatedClass. If no
     * class has that name, the ClassNotFoundException is caught, its stack trace printed, and
     * nothing is registered. The caller gets no return value or exception to tell it the load
     * failed.
     */
    private void registerClassByName(String clsName) {
        try {
            // Class.forName with one argument also initializes the class, running its static
            // initializers, before any annotation check is made.
            Class cls = Class.forName(clsName);
            registerAnnotatedClass(cls);
        } catch (ClassNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Registers a class from its JsProtocol annotation. A non-empty name() takes precedence and
     * registers that one name. The names() array is used only when name() is null or empty, so a
     * class that sets both is registered under name() alone.
     */
    private void registerAnnotatedClass(Class cls) {
        // getAnnotation returns null when the annotation is absent or not retained at run time,
        // and such classes are skipped without any log.
        JsProtocol jsProtocol = (JsProtocol) cls.getAnnotation(JsProtocol.class);
        if (jsProtocol == null)
            return;
        if (!TextUtils.isEmpty(jsProtocol.name())) {
            registerWithName(jsProtocol.name(), cls);
        } else {
            String[] names = jsProtocol.names();
            if (names == null && names.length == 0)
                return;
            // registerNames itself returns without adding anything for a null or empty array, and
            // it still applies the JsProtocolExecutor subclass check to the annotated class.
            registerNames(names, cls);
        }
    }

    /**
     * Wraps a single name in a one-element array so it goes through the same checks and produces
     * the same kind of entry as multi-name registration.
     */
    private void registerWithName(String name, Class cls) {
        registerNames(new String[] {name}, cls);
    }

    /**
     * Adds one ProtocolEntry for cls carrying every name in the array, after all earlier entries.
     * It returns silently for a null or empty array, or when cls is not JsProtocolExecutor or a
     * subtype of it. Duplicate names are not checked, so a name registered twice keeps both
     * entries and findEntry returns the earlier one. Example: names {"A", "B"} with X.class add
     * one entry that findEntry returns for either "A" or "B".
     */
    private void registerNames(String[] names, Class cls) {
        if (names == null || names.length == 0)
            return;
        // isAssignableFrom is true for JsProtocolExecutor itself and for any class extending or
        // implementing it. This check is what lets the raw Class be handed to setProtocolClass
        // while meeting its declared bound.
        if (!JsProtocolExecutor.class.isAssignableFrom(cls)) //must be JsProtocolExecutor sub class
            return;
        ProtocolEntry item = new ProtocolEntry();
        // Arrays.asList gives a fixed-size list view backed by the names array; setNames stores
        // that view itself rather than a copy.
        item.setNames(Arrays.asList(names));
        item.setProtocolClass(cls);
        protocols.add(item);
    }

    /**
     * 注册内建的协议
     */
    private void registerBuiltins() {
        // Each call registers one name for one executor class, in the order written here. Because
        // findEntry returns the first match, this order would decide which class wins if a name
        // were ever listed twice. Every class still passes through the subclass check in
        // registerNames, and one that fails it is dropped with no log.
        registerNames(new String[] {"CLIENT_ADD_MEMBER"}, AddMember.class);
        registerNames(new String[] {"CLIENT_APP_SUBSCRIPTION_STATUS"}, AppSubscriptionStatus.class);
        registerNames(new String[] {"CLIENT_ATTACHMENT_SELECTED"}, AttachmentSelected.class);
        registerNames(new String[] {"CLIENT_AUDIO_CONTROL"}, AudioControl.class);
        registerNames(new String[] {"CLIENT_AUDIO_PLAYER"}, AudioPlayer.class);
        registerNames(new String[] {"CLIENT_AUDIO_RECORD"}, AudioRecord.class);
        registerNames(new String[] {"CLIENT_AUDIO_STATE"}, AudioState.class);
        registerNames(new String[] {"CLIENT_BACK_HOME"}, BackHome.class);
        registerNames(new String[] {"CLIENT_BIND_XUEHAO"}, BindXuehao.class);
        registerNames(new String[] {"CLIENT_OPEN_BOOK_DETAIL"}, OpenBookDetail.class);
        registerNames(new String[] {"CLIENT_BOOKS_ON_SHELF"}, BooksOnShelf.class);
        registerNames(new String[] {"CLIENT_CAN_PAY"}, CanPay.class);
        registerNames(new String[] {"CLIENT_CHANGE_CODE"}, ChangeCode.class);
        registerNames(new String[] {"CLIENT_SELECT_CLOUDRES"}, SelectCloudRes.class);
        registerNames(new String[] {"CLIENT_CHOOSE_CONTACT"}, ChooseContact.class);
        registerNames(new String[] {"CLIENT_CHOOSE_NEWCONTACT"}, ChooseNewContact.class);
        registerNames(new String[] {"CLIENT_SELECT_CHAT"}, SelectChat.class);
        registerNames(new String[] {"CLIENT_SELECT_GROUP"}, SelectGroup.class);
        registerNames(new String[] {"CLIENT_CHOOSE_IMAGE"}, ChooseImage.class);
        registerNames(new String[] {"CLIENT_OPEN_CHOOSE_SEAT"}, OpenChooseSeat.class);
        registerNames(new String[] {"CLIENT_CHECK_URL_TYPE"}, CheckUrlType.class);
        registerNames(new String[] {"CLIENT_NOTE_CHECK_DRAFT"}, CheckNoteDraft.class);
        registerNames(new String[] {"CLIENT_WEB_EXTRAINFO"}, WebExtraInfo.class);
        registerNames(new String[] {"CLIENT_CHAPTER_TRANSFOR"}, ChapterTransform.class);
        registerNames(new String[] {"CLIENT_CREATE_HOMEWORK"}, CreateHomework.class);
        registerNames(new String[] {"CLIENT_OPEN_LIVE_NATIVEUI"}, OpenLiveNativeUi.class);
        registerNames(new String[] {"CLIENT_OPEN_CREATE_TOPIC"}, OpenCreateTopic.class);
        registerNames(new String[] {"CLIENT_OPEN_SEND_NOTICE"}, OpenSendNotice.class);
        registerNames(new String[] {"CLIENT_WEBPAGE_INFOLDER"}, WebpageInFolder.class);
        registerNames(new String[] {"CLIENT_CREATE_SPECIAL"}, CreateSpecial.class);
        registerNames(new String[] {"CLIENT_DEL_RECENTLY"}, DelRecently.class);
        registerNames(new String[] {"CLIENT_DISMISS_MESSAGE"}, DismissMessage.class);
        registerNames(new String[] {"CLIENT_DISPLAY_MESSAGE"}, DisplayMessage.class);
        registerNames(new String[] {"CLIENT_DOWNLOAD_BOOK"}, DownloadBook.class);
        registerNames(new String[] {"CLIENT_DOWNLOAD_CLASSICAL_COURSE"}, DownloadClassicalCourse.class);
        registerNames(new String[] {"CLIENT_DOWNLOAD_RES"}, DownloadRes.class);
        registerNames(new String[] {"CLIENT_CLASS_GROUP_TASK"}, ClassGroupTask.class);
        registerNames(new String[] {"CLIENT_OUTPUT_CHAPTER"}, OutputChapter.class);
        registerNames(new String[] {"CLIENT_SPECIAL_EDIT"}, SpecialEdit.class);
        registerNames(new String[] {"CLIENT_WRITE_TOPIC"}, WriteTopic.class);
        registerNames(new String[] {"CLIENT_EXIT_ALL"}, ExitAll.class);
        registerNames(new String[] {"CLIENT_EXIT_WEBAPP"}, ExitWebapp.class);
        registerNames(new String[] {"CLIENT_EXIT_LEVEL"}, ExitLevel.class);
        registerNames(new String[] {"CLIENT_FACE_REC"}, FaceRec.class);
        registerNames(new String[] {"CLIENT_TEACHER_OPEN_WORKOREXAM"}, TeacherOpenWorkOrExam.class);
        registerNames(new String[] {"CLIENT_EXIT_COURSE"}, ExitCourse.class);
        registerNames(new String[] {"CLIENT_TEACHER_OPEN_COMPLETE_PROCESS"}, TeacherOpenCompleteProcess.class);
        registerNames(new String[] {"CLIENT_FILEINPUTTYPE"}, FileInputType.class);
        // This name has no CLIENT_ prefix, as with ZHUANTI_TURN_PAGE and the two COURSE_ projector
        // names further down. Matching compares whole strings case-sensitively, so a lookup has to
        // use exactly this spelling.
        registerNames(new String[] {"FORWORD_COURSE_INFO"}, ForwardCourseInfo.class);
        registerNames(new String[] {"CLIENT_OPERATE_FRIEND"}, OperateFriend.class);
        registerNames(new String[] {"CLIENT_DEVICE_ID"}, DeviceId.class);
        registerNames(new String[] {"CLIENT_GET_IP"}, GetIp.class);
        registerNames(new String[] {"CLIENT_USER_LOCATION"}, UserLocation.class);
        registerNames(new String[] {"CLIENT_GET_RECENT_RECORD"}, GetRecentRecord.class);
        registerNames(new String[] {"CLIENT_REFRESH_STATUS"}, RefreshStatus.class);
        registerNames(new String[] {"CLIENT_GET_IMGROUP_PERSONS"}, GetImGroupPersons.class);
        registerNames(new String[] {"CLIENT_IM_ADD_PERSON_TO_GROUP"}, ImAddPersonToGroup.class);
        registerNames(new String[] {"CLIENT_ADDTO_GROUP"}, AddToGroup.class);
        registerNames(new String[] {"CLIENT_JOIN_AV_MEETING"}, JoinAvMeeting.class);
        registerNames(new String[] {"CLIENT_CUSTOM_LEFTBTN"}, CustomLeftBtn.class);
        registerNames(new String[] {"CLIENT_RES_BOOKMARK"}, ResBookmark.class);
        registerNames(new String[] {"CLIENT_LOGIN"}, Login.class);
        registerNames(new String[] {"CLIENT_LOGIN_STATUS"}, LoginStatus.class);
        // The name string and the executor class name need not resemble each other. Lookups go
        // only by the registered string, here paired with MailOperationJsProtocalExecutor.
        registerNames(new String[] {"CLIENT_OPEN_EMAIL"}, MailOperationJsProtocalExecutor.class);
        registerNames(new String[] {"CLIENT_CUSTOM_MENU"}, CustomMenu.class);
        registerNames(new String[] {"CLIENT_OPEN_NOTE_DETAIL"}, OpenNoteDetail.class);
        registerNames(new String[] {"CLIENT_OPEN_MY_NOTE_LIST"}, OpenMyNoteList.class);
        registerNames(new String[] {"CLIENT_OPEN_ONEKEYOPERATION"}, OpenOneKeyOperation.class);
        registerNames(new String[] {"CLIENT_OPEN_ABOUTUSER_FOCUS"}, OpenAboutUserFocus.class);
        registerNames(new String[] {"CLIENT_OPEN_ABOUTUSER_FOCUSON"}, OpenAboutUserFocusOn.class);
        registerNames(new String[] {"CLIENT_OPEN_ABOUTUSER_COLLECTION"}, OpenAboutUserCollection.class);
        registerNames(new String[] {"CLIENT_OPEN_ABOUTUSER_GROUPS"}, OpenAboutUserGroups.class);
        // CLIENT_OPEN_ABOUTUSER is a prefix of the neighbouring ABOUTUSER names. matchesName
        // compares whole strings, though, so each of these names resolves only to its own class
        // whatever the order.
        registerNames(new String[] {"CLIENT_OPEN_ABOUTUSER"}, OpenAboutUser.class);
        registerNames(new String[] {"CLIENT_OPEN_ABOUTUSER_SHARENOTES"}, OpenAboutUserShareNotes.class);
        registerNames(new String[] {"CLIENT_OPEN_ABOUTUSER_READTIME"}, OpenAboutUserReadTime.class);
        registerNames(new String[] {"CLIENT_OPEN_ABOUTUSER_SUBRES"}, OpenAboutUserSubRes.class);
        registerNames(new String[] {"CLIENT_OPEN_ABOUTUSER_TOPICS"}, OpenAboutUserTopics.class);
        registerNames(new String[] {"CLIENT_OPEN_ABOUTUSER_USAGELOG"}, OpenAboutUserUsageLog.class);
        registerNames(new String[] {"CLIENT_OPEN_NOTICE_LIST"}, OpenNoticeList.class);
        registerNames(new String[] {"CLIENT_SELECT_OPTION_BAR"}, SelectOptionBar.class);
        registerNames(new String[] {"CLIENT_OPEN_CHAT"}, OpenChat.class);
        registerNames(new String[] {"CLIENT_OPEN_CLASSICAL_COURSE"}, OpenClassicalCourse.class);
        registerNames(new String[] {"CLIENT_OPEN_CLASSMANAGER"}, OpenClassManager.class);
        registerNames(new String[] {"CLIENT_OPEN_CONTACTSDEPARTMENT"}, OpenContactsDepartment.class);
        registerNames(new String[] {"CLIENT_OPEN_CONTACTS"}, OpenContacts.class);
        registerNames(new String[] {"CLIENT_OPEN_COURSE_CHAPTER"}, OpenCourseChapter.class);
        registerNames(new String[] {"CLIENT_SEND_AFFAIR"}, SendAffair.class);
        registerNames(new String[] {"CLIENT_OPEN_MYLESSONRES"}, OpenMyLessonRes.class);
        registerNames(new String[] {"CLIENT_OPEN_GROUPLIST"}, OpenGroupList.class);
        registerNames(new String[] {"CLIENT_OPEN_GROUPRES"}, OpenGroupRes.class);
        registerNames(new String[] {"CLIENT_EDIT_IMAGE"}, EditImage.class);
        registerNames(new String[] {"CLIENT_OPEN_LIVE"}, OpenLive.class);
        registerNames(new String[] {"CLIENT_SUBSCRIPTION_MARKET"}, SubscriptionMarket.class);
        registerNames(new String[] {"CLIENT_OPEN_NOTE_FOLDER_BYTYPE"}, OpenNoteFolderByType.class);
        registerNames(new String[] {"CLIENT_OPEN_NOTE_FOLDER"}, OpenNoteFolder.class);
        registerNames(new String[] {"CLIENT_OPEN_NOTICE_BYID"}, OpenNoticeById.class);
        registerNames(new String[] {"CLIENT_OPEN_SCHEDULE"}, OpenSchedule.class);
        registerNames(new String[] {"CLIENT_PAD_OPEN_SYSTEM_APP"}, PadOpenSystemApp.class);
        registerNames(new String[] {"CLIENT_OPEN_PAY"}, OpenPay.class);
        registerNames(new String[] {"CLIENT_OPEN_WIFIPUNCHCLOCK"}, OpenWifiPunchClock.class);
        registerNames(new String[] {"CLIENT_OPEN_PACKET"}, OpenPacket.class);
        registerNames(new String[] {"CLIENT_OPEN_REMIND"}, OpenRemind.class);
        registerNames(new String[] {"CLIENT_OPEN_RES"}, OpenRes.class);
        registerNames(new String[] {"CLIENT_OPEN_MYRES"}, OpenMyRes.class);
        registerNames(new String[] {"CLIENT_OPEN_SUBS"}, OpenSubs.class);
        registerNames(new String[] {"CLIENT_OPEN_TOPIC"}, OpenTopic.class);
        registerNames(new String[] {"CLIENT_OPEN_URL"}, OpenUrl.class);
        registerNames(new String[] {"CLIENT_USER_SUBSCRIBES"}, UserSubscribes.class);
        registerNames(new String[] {"CLIENT_VR_COMPONENT"}, VrComponent.class);
        registerNames(new String[] {"CLIENT_OTHERS_LOGIN"}, OthersLogin.class);
        registerNames(new String[] {"CLIENT_POST_DATAINFO"}, PostDataInfo.class);
        registerNames(new String[] {"CLIENT_PREVIEW_IMAGES"}, PreviewImages.class);
        registerNames(new String[] {"CLIENT_PROJECTOR_FILE"}, ProjectorFile.class);
        // CLIENT_BEGIN_PROJECTOR and CLIENT_STOP_PROJECTOR are bound to different classes from
        // COURSE_START_PROJECTOR and COURSE_STOP_PROJECTOR below. Each name resolves only to the
        // class paired with it here.
        registerNames(new String[] {"CLIENT_BEGIN_PROJECTOR"}, BeginProjector.class);
        registerNames(new String[] {"CLIENT_STOP_PROJECTOR"}, StopProjector.class);
        registerNames(new String[] {"CLIENT_READ_BOOK"}, ReadBook.class);
        registerNames(new String[] {"CLIENT_REFRESH_CERTIFY_STATUS"}, RefreshCertifyStatus.class);
        registerNames(new String[] {"CLIENT_REMOVE_RES"}, RemoveRes.class);
        registerNames(new String[] {"CLIENT_RESCOMMENT_EDIT"}, RescommentEdit.class);
        registerNames(new String[] {"CLIENT_RES_RECENTLY"}, ResRecently.class);
        registerNames(new String[] {"CLIENT_RES_SUBSCRIPTION_STATUS"}, ResSubscriptionStatus.class);
        // These three names are spelled RICHEIDTOR. A lookup must send that exact spelling to
        // reach RicheditorCreate, RicheditorEditDone or RicheditorEditMenu.
        registerNames(new String[] {"CLIENT_RICHEIDTOR_CREATE"}, RicheditorCreate.class);
        registerNames(new String[] {"CLIENT_RICHEIDTOR_EDIT_DONE"}, RicheditorEditDone.class);
        registerNames(new String[] {"CLIENT_RICHEIDTOR_EDIT_MENU"}, RicheditorEditMenu.class);
        registerNames(new String[] {"CLIENT_BARCODE_SCANNER"}, BarcodeScanner.class);
        registerNames(new String[] {"CLIENT_SCREEN_CAST_STATUS_CHANGED"}, ScreenCastStatusChanged.class);
        registerNames(new String[] {"COURSE_START_PROJECTOR"}, CourseStartProjector.class);
        registerNames(new String[] {"COURSE_STOP_PROJECTOR"}, CourseStopProjector.class);
        registerNames(new String[] {"CLIENT_SEGMENT_CONTROL"}, SegmentControl.class);
        registerNames(new String[] {"CLIENT_LESSON_CHOOSECHPATER"}, LessonChooseChapter.class);
        registerNames(new String[] {"CLIENT_SELECT_NOTE"}, SelectNote.class);
        registerNames(new String[] {"CLIENT_SELECT_RES"}, SelectRes.class);
        registerNames(new String[] {"CLIENT_USER_SUBJECTS"}, UserSubjects.class);
        // CLIENT_SHOW_COURSE_PETAL and CLIENT_SHOW_COURSE_NEW_PETAL are distinct whole strings, so
        // neither lookup can reach the other's class.
        registerNames(new String[] {"CLIENT_SHOW_COURSE_PETAL"}, ShowCoursePetal.class);
        registerNames(new String[] {"CLIENT_SHOW_COURSE_NEW_PETAL"}, ShowCourseNewPetal.class);
        registerNames(new String[] {"CLIENT_SHOW_KEYBOARD"}, ShowKeyboard.class);
        registerNames(new String[] {"CLIENT_SHOW_MESSAGE"}, ShowMessage.class);
        registerNames(new String[] {"CLIENT_SHOW_PETAL"}, ShowPetal.class);
        registerNames(new String[] {"CLIENT_SHOW_SEARCH_BAR"}, ShowSearchBar.class);
        registerNames(new String[] {"CLIENT_CUSTOM_TOPBTN"}, CustomTopBtn.class);
        registerNames(new String[] {"CLIENT_SNAPSHOT"}, Snapshot.class);
        registerNames(new String[] {"ZHUANTI_TURN_PAGE"}, ZhuantiTurnPage.class);
        registerNames(new String[] {"CLIENT_SPEECH_RECOGNIZER"}, SpeechRecognizer.class);
        registerNames(new String[] {"CLIENT_TRANSFER_INFO"}, TransferInfo.class);
        registerNames(new String[] {"CLIENT_RES_PUBLISH"}, ResPublish.class);
        registerNames(new String[] {"CLIENT_SUBSCRIBE_RES"}, SubscribeRes.class);
        registerNames(new String[] {"CLIENT_THIRD_LOGIN"}, ThirdLogin.class);
        registerNames(new String[] {"CLIENT_TOOLBAR_TYPE"}, ToolbarType.class);
        registerNames(new String[] {"CLIENT_OPEN_TOPIC_VIEW"}, OpenTopicView.class);
        registerNames(new String[] {"CLIENT_OPEN_GROUP"}, OpenGroup.class);
        registerNames(new String[] {"CLIENT_TRIGGER_REPLY_INPUT"}, TriggerReplyInput.class);
        registerNames(new String[] {"CLIENT_TOP_RECENT_RECORD"}, TopRecentRecord.class);
        registerNames(new String[] {"CLIENT_UPDATE_RESOURCE"}, UpdateResource.class);

        registerNames(new String[] {"CLIENT_PROXY_UPLOADFILE"}, ProxyUploadFile.class);  //ProxyUploadFile
        registerNames(new String[] {"CLIENT_GET_USERINFO"}, GetUserInfo.class);          //GetUserInfo
        registerNames(new String[] {"CLIENT_OPEN_USERINFO"}, OpenUserInfo.class);        //OpenUserInfo
        registerNames(new String[] {"CLIENT_VIDEO_PLAYER"}, VideoPlayer.class);          //VideoPlayer
        registerNames(new String[] {"CLIENT_VOICE_RECORD"}, VoiceRecord.class);          //VoiceRecord

        registerNames(new String[] {"CLIENT_SCREEN_STATE"}, ScreenState.class);          // 屏幕状态
        registerNames(new String[] {"CLIENT_FULL_SCREEN"}, FullScreen.class);            // 全屏
        registerNames(new String[] {"CLIENT_WEB_LIFECYCLE"}, WebLifecycle.class);        // 生命周期设定

        registerNames(new String[] {"CLIENT_WRITE_NOTE_COMMON"}, WriteNoteCommon.class);   // 写笔记
        registerNames(new String[] {"CLIENT_WRITE_READNOTE"}, WriteReadNote.class);   // 写读书笔记
    }

    /**
     * Returns the registered entry for a protocol name, or null when the name is null or empty or
     * nothing matches, so callers must handle null. Example: findEntry("CLIENT_OPEN_URL") returns
     * the entry holding OpenUrl.class, while "client_open_url" returns null because comparison is
     * case-sensitive.
     */
    public ProtocolEntry findEntry(String name) {
        // Rejecting empty input here also keeps matchesName from being asked about a null name,
        // which TextUtils.equals would treat as equal to a null list element.
        if (TextUtils.isEmpty(name))
            return null;
        ProtocolEntry item;
        // The scan runs in registration order and ends at the first hit. Each lookup therefore
        // costs at most one matchesName call per registered entry, and earlier entries shadow
        // later ones with the same name.
        for (int index = 0; index < this.protocols.size(); index++) {
            item = this.protocols.get(index);
            if (item.matchesName(name))
                return item;
        }
        return null;
    }

    /**
     * js接口的实体
     */
    public static class ProtocolEntry {
        /**
         * 名称
         */
        private List<String> names = new ArrayList<>();
        /**
         * 类
         */
        private Class<? extends JsProtocolExecutor> protocolClass;

        /**
         * Returns the stored list itself, not a copy. Changes a caller makes to it change what
         * matchesName and getFirstName see.
         */
        public List<String> getNames() {
            return names;
        }

        /**
         * Stores the given list itself, so later changes to that list by the caller change this
         * entry's matching. A null list is accepted; matchesName then returns false and
         * getFirstName returns an empty string.
         */
        public void setNames(List<String> names) {
            this.names = names;
        }

        /**
         * Returns the first name in list order, or an empty string when the list is null or empty.
         * For entries built by registerNames this is the first element of the registered array.
         */
        public String getFirstName() {
            return (names == null || names.isEmpty()) ? "" : names.get(0);
        }

        /**
         * Replaces all names with the single given name and keeps the same list object; a null
         * list is first replaced by a new ArrayList. Because it clears and adds in place, the
         * current list must support clear and add, and setNames may have handed in a list that
         * does not.
         */
        public void setName(String name) {
            if (this.names == null)
                this.names = new ArrayList<>();
            this.names.clear();
            this.names.add(name);
        }

        /**
         * Null until setProtocolClass is called. Entries made by registerNames always hold a class
         * that passed the JsProtocolExecutor check.
         */
        public Class<? extends JsProtocolExecutor> getProtocolClass() {
            return protocolClass;
        }

        public void setProtocolClass(Class<? extends JsProtocolExecutor> protocolClass) {
            this.protocolClass = protocolClass;
        }

        /**
         * True when any stored name equals the argument under TextUtils.equals, which also counts
         * two nulls as equal. Returns false for a null or empty list. Example: an entry with names
         * "A" and "B" matches "B" but not "b" or "A " with a trailing space.
         */
        public boolean matchesName(String name) {
            if (this.names == null)
                return false;
            // Checks names in list order and returns on the first equal one, so an entry listing
            // the same name twice behaves as if it were listed once.
            for (String item : this.names) {
                if (TextUtils.equals(item, name))
                    return true;
            }
            return false;
        }
    }
}
