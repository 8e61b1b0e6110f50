/*
 * Runs the question home screen, a header strip of images above a paged question list with
 * swipe-to-refresh and load-more, plus buttons that open search, ask, category, login and user
 * fragments over the list. initView sets up the image loader, screen size, storage path and views,
 * and initData then wires the adapters and sends the first image, question and update requests.
 * Both loaders share the page counter and either parse cached JSON stored under a user-scoped key
 * or send a request whose callback is given this activity. The two parse methods replace their
 * list on page 1 and append on later pages. Fragments are stacked into kw_fm_content on the back
 * stack, and the stat SDK is set up lazily from onResume or onPause.
 */
package com.brivolio.android.kuaiwensdk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.a.a.i;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.adapter.head.ImageAdapter;
import com.brivolio.android.kuaiwensdk.adapter.head.QuestionAdapter;
import com.brivolio.android.kuaiwensdk.base.KW_BaseActivity;
import com.brivolio.android.kuaiwensdk.bean.common.KW_ImageInfo;
import com.brivolio.android.kuaiwensdk.bean.common.KW_ImageInfoList;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.bean.common.KW_QuestionList;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadAllFragment;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadAskFragment;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadSearchFragment;
import com.brivolio.android.kuaiwensdk.fragment.my.KW_UserFragment;
import com.brivolio.android.kuaiwensdk.fragment.my.KW_UserLoginFragment;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.AlbumUtils;
import com.brivolio.android.kuaiwensdk.utils.DataCache;
import com.brivolio.android.kuaiwensdk.utils.DisplayUtils;
import com.brivolio.android.kuaiwensdk.utils.HttpUtils;
import com.brivolio.android.kuaiwensdk.utils.ImageCache;
import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.NetworkUtils;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.RefreshStyleUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.utils.SignUtils;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class KW_MainActivity extends KW_BaseActivity implements OnRefreshListener,XListViewListener {
    /**
     * initSdk sets this on its first call and returns early while it stays true, so the stat SDK
     * setup runs at most once per process, shared by every instance of this activity.
     */
    public static boolean initialized = false;

    /**
     * Called from both onResume and onPause so the stat SDK is configured before either lifecycle
     * report; the flag is set before the three setup calls, so a call that throws is not retried.
     */
    private static void initSdk(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        StatSDKService.setDebugOn(false, "YOUR_STAT_APP_KEY");
        StatSDKService.setAppChannel(context, AppConstants.appKey, true, "YOUR_STAT_APP_KEY");
        StatSDKService.setAppVersionName("1.0", "YOUR_STAT_APP_KEY");
    }

    /**
     * Picks one enter/exit animation pair and reuses it for pop-enter/pop-exit, so Back replays
     * the same pair: 1 uses kw_inter_from_left/kw_outer_from_right, 2 the bottom pair, 3 the fade
     * pair; any other value leaves the transaction's default animations.
     */
    private void setFragmentAnimation(FragmentTransaction fragmentTransaction, int animType) {
        if (animType == 1) {
            fragmentTransaction.setCustomAnimations(ResUtils.getAnimId(this.context, "kw_inter_from_left"), ResUtils.getAnimId(this.context, "kw_outer_from_right"), ResUtils.getAnimId(this.context, "kw_inter_from_left"), ResUtils.getAnimId(this.context, "kw_outer_from_right"));
        } else if (animType == 2) {
            fragmentTransaction.setCustomAnimations(ResUtils.getAnimId(this.context, "kw_inter_from_bottom"), ResUtils.getAnimId(this.context, "kw_outer_from_bottom"), ResUtils.getAnimId(this.context, "kw_inter_from_bottom"), ResUtils.getAnimId(this.context, "kw_outer_from_bottom"));
        } else if (animType == 3) {
            fragmentTransaction.setCustomAnimations(ResUtils.getAnimId(this.context, "kw_fade_in"), ResUtils.getAnimId(this.context, "kw_fade_out"), ResUtils.getAnimId(this.context, "kw_fade_in"), ResUtils.getAnimId(this.context, "kw_fade_out"));
        }
    }

    //隐藏提问按钮：向下滑出屏幕
    static void hideAskButton(KW_MainActivity activity) {
        // The flag changes before the animation starts, so anything reading askButtonShown sees
        // the new state at once rather than after 200 ms.
        activity.askButtonShown = false;
        // The button moves down by its own height plus 10 dp; for example, a 150 px button at
        // density 3 ends 150 + 30 = 180 px below its resting place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.askButton, "translationY",
                0.0F, SignUtils.dip2px(activity.context, 10.0F) + activity.askButton.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200L);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animator);
        set.start();
    }

    //解析图片
    final void parseImageList(String json) {
        // Only error_code "0" changes the list; on page 1 the old images are dropped first,
        // otherwise the new ones are appended.
        KW_ImageInfoList kw_ImageInfoslist = JsonUtils.fromJson(json, KW_ImageInfoList.class);
        if (TextUtils.equals("0", kw_ImageInfoslist.error_code)) {
            if (this.page == 1) {
                this.images.clear();
            }
            this.images.addAll(kw_ImageInfoslist.result);
            // The whole merged list is scanned, so connectId ends as the connect_id of the last
            // image whose type is "0"; if no image has that type, connectId keeps its earlier
            // value.
            for (int i = 0; i < this.images.size(); i++) {
                KW_ImageInfo kw_imageinfo = this.images.get(i);
                if ("0".equals(kw_imageinfo.type)) {
                    this.connectId = kw_imageinfo.connect_id;
                }
            }
            this.imageAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals("200", kw_ImageInfoslist.error_code)) {
        }
    }

    /**
     * Empties the shared ImageCache collections, zeroes their count and clears AlbumUtils; onClick
     * calls it before opening the ask fragment and before finishing, so those screens start from
     * an empty image cache.
     */
    public static void clearCache() {
        ImageCache.thumbnails.clear();
        ImageCache.imagePaths.clear();
        ImageCache.bitmaps.clear();
        ImageCache.count = 0;
        AlbumUtils.clear();
    }

    //显示提问按钮：从下方滑回原位
    static void showAskButton(KW_MainActivity activity) {
        activity.askButtonShown = true;
        // Mirror of hideAskButton: it starts at the same offset (10 dp plus the button height) and
        // returns to translationY 0 over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.askButton, "translationY",
                SignUtils.dip2px(activity.context, 10.0F) + activity.askButton.getHeight(), 0.0F);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200L);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animator);
        set.start();
    }

    /**
     * On error_code "0" the ask button is shown, the list is replaced on page 1 or appended
     * otherwise, and both refresh and load-more spinners stop; error_code "200" on the first page
     * shows the login prompt instead.
     */
    final void parseQuestionList(String json) {
        KW_QuestionList kw_questionlist = JsonUtils.fromJson(json, KW_QuestionList.class);
        if (TextUtils.equals("0", kw_questionlist.error_code)) {
            this.askButton.setVisibility(View.VISIBLE);
            if (this.page == 1) {
                this.questions.clear();
            }
            this.questions.addAll(kw_questionlist.result);
            this.questionAdapter.notifyDataSetChanged();
            this.swipeRefresh.setRefreshing(false);
            this.questionList.stopLoadMore();
            // A page with fewer than 20 items is taken as the last one and turns load-more off
            // until onRefresh turns it on again; for example, page 3 with 7 items disables it and
            // shows a toast, while a short page 1 disables it silently. A last page of exactly 20
            // leaves it on, so one more load-more returns the short or empty page that stops it.
            if (kw_questionlist.result != null && kw_questionlist.result.size() < 20) {
                this.questionList.setPullLoadEnable(false);
                if (this.page != 1) {
                    ToastUtil.show(this.context, "没有更多数据");
                }
            }
        } else if (TextUtils.equals("200", kw_questionlist.error_code) && this.page == 1) {
            showLoginRequired();
        }
        // The loading and empty views are hidden whatever the error code, and any exception while
        // hiding them is caught and ignored.
        try {
            this.loadingView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    //加载图片
    private void loadImageData() {
        String cachedJson;
        String cacheKey;
        // Offline, the cache key is image_data_ plus the saved user id, or DEFAULT_USER_ID when
        // none is saved; for user "42" that is "image_data_42". An empty cache shows the loading
        // view on page 1 and parses nothing.
        if (!this.useNetwork) {
            StringBuilder sb = new StringBuilder("image_data_");
            sb.append(PrefUtil.getString(this.context, "user_id", AppConstants.DEFAULT_USER_ID));
            cacheKey = sb.toString();
            cachedJson = this.dataCache.getAsString(cacheKey);
            if (TextUtils.isEmpty(cachedJson)) {
                if (this.page == 1) {
                    showLoading();
                }
                return;
            }
            parseImageList(cachedJson);
        } else {
            // Online, the request built by RequestBuilder goes through httpClient to
            // ApiUrls.headImages, and ImageListCallback is handed this activity for the reply.
            com.a.a.c.f params = new RequestBuilder(this.context).build();
            params.b("user_id", PrefUtil.getString(this.context, "user_id", AppConstants.DEFAULT_USER_ID));
            this.httpClient.send(com.a.a.c.b.d.POST, ApiUrls.headImages, params, new ImageListCallback(this));
        }
    }

    //加载问题
    private void loadQuestions() {
        String cachedJson;
        String cacheKey;
        // Offline, the key holds the page as well as the user, so each page is cached on its own;
        // page 2 for user "42" reads "head_data_2_42".
        if (!this.useNetwork) {
            StringBuilder sb = new StringBuilder("head_data_");
            sb.append(this.page);
            sb.append("_");
            sb.append(PrefUtil.getString(this.context, "user_id", AppConstants.DEFAULT_USER_ID));
            cacheKey = sb.toString();
            cachedJson = this.dataCache.getAsString(cacheKey);
            if (TextUtils.isEmpty(cachedJson)) {
                if (this.page == 1) {
                    showLoading();
                }
                // Stopping load-more clears the footer's loading state when a later page has
                // nothing cached; page keeps its incremented value.
                this.questionList.stopLoadMore();
                return;
            }
            parseQuestionList(cachedJson);
        } else {
			// Online, the request for the current page goes through httpClient to
			// ApiUrls.headQuestions, and HeadListCallback is handed this activity for the reply.
			String userId = PrefUtil.getString(this.context, "user_id", AppConstants.DEFAULT_USER_ID);
			com.a.a.c.f params = new RequestBuilder(this.context).build();
			params.b("page", String.valueOf(this.page));
			params.b("is_json", "1");
			params.b("user_id", userId);
            this.httpClient.send(com.a.a.c.b.d.POST, ApiUrls.headQuestions, params, new HeadListCallback(this));
        }
    }

    /**
     * The first page is 1; onLoadMore increments it, onRefresh resets it, and both parse methods
     * treat page 1 as replace rather than append.
     */
    int page = 1;//当前页
    
    /**
     * Same list object that questionAdapter shows; parseQuestionList changes it in place and then
     * notifies the adapter.
     */
    private ArrayList<KW_Question> questions = new ArrayList<KW_Question>();//问题列表
    
    /**
     * Tracks the ask button's animated position; hideAskButton and showAskButton set it before
     * each animation starts.
     */
    boolean askButtonShown = true;
    
    private SwipeRefreshLayout swipeRefresh; //刷新控件
    
    private RecyclerView headRecycler; //图片列表
    
    /**
     * Same list object that imageAdapter shows, so it is cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<KW_ImageInfo> images = new ArrayList<KW_ImageInfo>();//问题图片列表
    
    /**
     * connect_id of the last type "0" image from the latest successful parse; stays null until
     * such an image arrives.
     */
    public String connectId;
    
    private TextView allButton;//跳转到全部列表页

    private LinearLayout searchLayout;//搜索区域

    public ImageView userAvatar; //用户头像

    private LinearLayout closeLayout;//关闭区域
    
    public int layoutType;
    
    private QuestionAdapter questionAdapter;
    private ImageAdapter imageAdapter;
    
    private RelativeLayout mainLayout;//界面主要布局
    
    TextView userRedDot; //评论后的红点
    
    public int sortType;
    
    /**
     * Taken from HttpUtils in initView; every request in this class goes through it, so initView
     * must run before initData, onResume or any load.
     */
    public com.a.a.a_2 httpClient;
    
    /**
     * Read by both loaders when useNetwork is false; set in initView from DataCache.get.
     */
    public DataCache dataCache;
    
    RelativeLayout askButton; //提问按钮
    
    /**
     * Set in initData and used only by showFragmentByTag, so it is null before initData runs.
     */
    private FragmentManager fragmentManager;
    
    /**
     * Built in initView with a non-selectable header row and this activity as its refresh and
     * load-more listener.
     */
    private XListView questionList; //问题列表
    
    @Override
    protected final void initView() {
        // When needAuth was switched on through KuaiWenSDK.isNeedAuth, i.a is called with the
        // context before any other setup.
        if (AppConstants.needAuth) {
            i.a(this.context);
        }
        // Images are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
        // pixel instead of 4.
        DisplayImageOptions options = new Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(this.context, "1006/sdk/cacheimg");
        // Loader settings: decoded images capped at 480×800 in memory, a 3145728-byte (3 MiB) LRU
        // memory cache, memoryCacheSize of 2097152 bytes (2 MiB), 1000 disk files, 3 worker
        // threads, newest-first (LIFO) task order, and an unlimited disk cache in the
        // 1006/sdk/cacheimg folder.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context).memoryCacheExtraOptions(480, 800).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(3145728)).memoryCacheSize(2097152).diskCacheFileCount(1000).threadPoolSize(3).tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).threadPriority(3).diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(options).build();
        com.nostra13.universalimageloader.utils.L.disableLogging();
        // The loader has to be initialised before any displayImage call, including the avatar load
        // in initData.
        ImageLoader.getInstance().init(config);
        // Screen size goes into shared AppConstants fields and drives the panel size computed
        // below.
        AppConstants.screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        AppConstants.screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // With external storage mounted, storagePath becomes its path only when that directory can
        // be written and null otherwise; when it is not mounted, the system root directory is used
        // only if no path was set before.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AppConstants.storagePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite() ? Environment.getExternalStorageDirectory().getPath() : null;
        } else if (TextUtils.isEmpty(AppConstants.storagePath)) {
            AppConstants.storagePath = Environment.getRootDirectory().getAbsolutePath();
        }
        this.httpClient = HttpUtils.getHttpClient();
        // The layout has to be set before any findViewById below; viewReady is marked true
        // immediately after.
        setContentView(ResUtils.getLayoutId(this, "kw_head_activity"));
        this.viewReady = true;
        this.dataCache = DataCache.get(this);
        // A missing appKey is only logged, and setup goes on.
        if (TextUtils.isEmpty(AppConstants.appKey)) {
            Log.e("kuaiwensdk", "appKey为空");
        }
        this.mainLayout = (RelativeLayout) findViewById(ResUtils.getId(this.context, "kw_mian"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The panel is 85% of screen width, with height = width × 1.6 + 24 dp, centred. At 1080 px
        // wide and density 3: width 918, height 1468.8 + 72, which truncates to 1540.
        layoutParams.height = (int) (AppConstants.screenWidth * 0.85d * 1.6d + SignUtils.dip2px(this.context, 24.0f));
        layoutParams.width = (int) (AppConstants.screenWidth * 0.85d);
        layoutParams.gravity = Gravity.CENTER;
        this.mainLayout.setLayoutParams(layoutParams);
        this.questionList = (XListView) findViewById(ResUtils.getId(this.context, "kw_head_lv"));
        this.questionList.init();
        // Load-more starts enabled; parseQuestionList turns it off after a short page.
        this.questionList.setPullLoadEnable(true);
        this.questionList.setXListViewListener(this);
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(ResUtils.getId(this.context, "swipe_container"));
        this.swipeRefresh.setOnRefreshListener(this);
        RefreshStyleUtil.setStyle(this.swipeRefresh);
        // The header holding the all button and the image strip is added as a non-selectable first
        // row of the list, so its views are looked up in the header rather than in the activity.
        View header = View.inflate(this.context, ResUtils.getLayoutId(this, "kw_head_lv_head"), null);
        this.questionList.addHeaderView(header, null, false);
        this.allButton = (TextView) header.findViewById(ResUtils.getId(this.context, "kw_head_all_tv"));
        this.headRecycler = (RecyclerView) header.findViewById(ResUtils.getId(this.context, "kw_head_head_rl"));
        this.askButton = (RelativeLayout) findViewById(ResUtils.getId(this.context, "kw_ask_bt"));
        // The ask, close, all, search and avatar views all use this activity's onClick, which
        // tells them apart by identity.
        this.askButton.setOnClickListener(this);
        this.searchLayout = (LinearLayout) findViewById(ResUtils.getId(this.context, "kw_head_search_ll_sec"));
        this.searchLayout.setVisibility(View.VISIBLE);
        this.userAvatar = (ImageView) this.searchLayout.findViewById(ResUtils.getId(this.context, "kw_head_user"));


        this.closeLayout = (LinearLayout) findViewById(ResUtils.getId(this.context, "kw_close_ll"));
        this.closeLayout.setOnClickListener(this);

        this.userRedDot = (TextView) findViewById(ResUtils.getId(this.context, "head_user_red_dot"));
        // QuestionScrollListener receives this activity, which exposes askButtonShown and the
        // static show and hide methods at package level.
        this.questionList.setOnScrollListener(new QuestionScrollListener(this));

        this.allButton.setOnClickListener(this);
        this.searchLayout.setOnClickListener(this);
        this.userAvatar.setOnClickListener(this);
    }

    /**
     * Uses plain commit, unlike the add methods, so calling it after the state is saved makes the
     * support library throw IllegalStateException.
     */
    public final void removeFragment(Fragment fragment) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.remove(fragment);
        beginTransaction.commit();
    }

    /**
     * The fragment is added over kw_fm_content and put on the back stack, so Back removes it;
     * commitAllowingStateLoss lets it run even after onSaveInstanceState.
     */
    public final void addFragment(Fragment fragment,int animType) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        setFragmentAnimation(beginTransaction, animType);
        beginTransaction.add(ResUtils.getId(this.context, "kw_fm_content"), fragment);
        beginTransaction.addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Any fragment already holding the tag is removed in its own transaction before the new one is
     * added under that tag, so a second tap does not stack a duplicate ask or user screen.
     */
    public final void addTaggedFragment(Fragment fragment, String tag, int animType) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        setFragmentAnimation(beginTransaction, animType);
        Fragment oldFragment = supportFragmentManager.findFragmentByTag(tag);
        if (oldFragment != null) {
            removeFragment(oldFragment);
        }
        beginTransaction.add(ResUtils.getId(this.context, "kw_fm_content"), fragment, tag);
        beginTransaction.addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Removes the fragment found under the tag, using the manager captured in initData.
     */
    public final void showFragmentByTag(String tag) {
        Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
        FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
        beginTransaction.remove(fragment);
        beginTransaction.commit();
    }

    @Override
    protected final void initData() {
        // initView must already have run, because userAvatar, questionList and headRecycler are
        // used below.
        this.fragmentManager = getSupportFragmentManager();
        // INVISIBLE hides the base title view while keeping its space in the layout.
        this.titleView.setVisibility(View.INVISIBLE);
        this.userAvatar.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage("", this.userAvatar, DisplayUtils.getOptions(this.context, 100));
        // The adapters wrap the same list objects that the parse methods fill.
        this.questionAdapter = new QuestionAdapter(this, this.questions, ResUtils.getLayoutId(this.context, "kw_head_lv_item"));
        this.questionList.setAdapter(this.questionAdapter);
        this.imageAdapter = new ImageAdapter(this, this.images);
        this.headRecycler.setAdapter(this.imageAdapter);
        this.headRecycler.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        // The image strip scrolls sideways.
        this.headRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The first image and question loads both run with page 1.
        loadImageData();
        loadQuestions();
        // Reads user_id with an empty default here, where other calls default to
        // AppConstants.DEFAULT_USER_ID.
        String xcode = SignUtils.hash("YOUR_SIGN_SALT" + PrefUtil.getString(getApplicationContext(), "user_id", "") + "1006tv");
        // xcode is SignUtils.hash of a fixed prefix, the saved user id and "1006tv"; the update
        // request built here goes to ApiUrls.update, and UpdateCallback is handed this activity.
        com.a.a.c.f params = new RequestBuilder(this.context).build();
        params.b("user_id", PrefUtil.getString(getApplicationContext(), "user_id", AppConstants.DEFAULT_USER_ID));
        params.b("xcode", xcode);
        this.httpClient.send(com.a.a.c.b.d.POST, ApiUrls.update, params, new UpdateCallback(this));
    }
    
    /**
     * Returns true when it has already dealt with the tap, either by opening login for a user
     * still on DEFAULT_USER_ID or by showing a toast for a user flagged noTalking; false means the
     * caller may go on.
     */
    public final Boolean checkLogin() {
        boolean handled = true;
        if (TextUtils.equals(PrefUtil.getString(this.context, "user_id", AppConstants.DEFAULT_USER_ID), AppConstants.DEFAULT_USER_ID)) {
            addFragment(new KW_UserLoginFragment(),1);
        } else if (PrefUtil.getBoolean(this.context, "noTalking")) {
            ToastUtil.show(this, "禁言用户无法进行该操作！");
        } else {
            handled = false;
        }
        return Boolean.valueOf(handled);
    }

    @Override
    public final void onLoadMore() {
        // The page is advanced before loading, so the cache key or request uses the new page.
        this.page++;
        loadQuestions();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick always runs first; when getNetworkType returns 0, only the close button is
        // handled and every other tap is ignored.
        if (NetworkUtils.getNetworkType(this) != 0 || view == this.closeLayout) {
			//搜索
			if(view == this.searchLayout){
				addFragment(new KW_HeadSearchFragment(),3);
			}
			//点击提问
			else if(view == this.askButton){
				// False from checkLogin means the user is logged in and not muted; the image cache
				// is cleared before the ask screen opens.
				if (!checkLogin()) {
					clearCache();
					addTaggedFragment(new KW_HeadAskFragment(), AppConstants.askAnim, 2);
				}
			}
			//全部分类
			else if(view == this.allButton){
				addFragment(new KW_HeadAllFragment(),1);
			}
			//我
			else if(view == this.userAvatar){
				// A user still on DEFAULT_USER_ID gets the login screen; otherwise the red dot is
				// hidden and the user screen opens under the userAnim tag.
				if (TextUtils.equals(PrefUtil.getString(this.context, "user_id", AppConstants.DEFAULT_USER_ID), AppConstants.DEFAULT_USER_ID)) {
					addFragment(new KW_UserLoginFragment(),1);
				} else {
					this.userRedDot.setVisibility(View.INVISIBLE);
					addTaggedFragment(new KW_UserFragment(), AppConstants.userAnim, 1);
				}
			}
			else if(view == closeLayout){
				// The shared image cache is cleared before finish, so the next launch starts
				// empty.
				clearCache();
            	finish();
			}
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // After the first call anywhere, initSdk returns at once, so repeating it here only makes
        // sure StatSDKService is configured before onPause.
        initSdk(this.context);
        StatSDKService.onPause(this, "YOUR_STAT_APP_KEY");
    }

    @Override
    public void onRefresh() {
        // Back to page 1 so both parse methods replace their lists instead of appending.
        this.page = 1;
        // Load-more starts on again, as in onCreate; a short first page turns it off.
        this.questionList.setPullLoadEnable(true);
        loadQuestions();
        loadImageData();
    }

    @Override
    public void onResume() {
        // Stats are configured before the onResume report is sent.
        initSdk(this.context);
        StatSDKService.onResume(this, "YOUR_STAT_APP_KEY");
        // The new-message check is sent only when more than 60000 ms have passed since the stored
        // get_is_new_message_time; 61 s after it a request goes out, 59 s after it none does.
        if (new Date().getTime() - PrefUtil.getLong(this, "get_is_new_message_time") > 60000) {
            com.a.a.c.f params = new RequestBuilder(this.context).build();
            params.b("user_id", PrefUtil.getString(this.context, "user_id", AppConstants.DEFAULT_USER_ID));
            this.httpClient.send(com.a.a.c.b.d.POST, ApiUrls.newMessage, params, new MessageCountCallback(this));
        }
        super.onResume();
    }
}
