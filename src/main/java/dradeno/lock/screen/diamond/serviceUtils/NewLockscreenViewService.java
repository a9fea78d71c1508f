/*
 * Shows a full-screen lock overlay as a system window whenever a shared lock flag is set, and
 * removes it once the user passes the chosen unlock check. Each start tears down any earlier
 * overlay, builds window parameters, inflates a two-page pager and attaches it, waiting for
 * overlay permission first if needed. Page 1 is a slide screen with clock, name and framed photo.
 * Page 0 is either an empty view or a passcode screen on which one of several pattern or
 * four-digit PIN pads is left visible by preference flags. Every pad keeps its input in a hidden
 * buffer and compares it case-insensitively with a stored string; a match calls removeOverlay,
 * which detaches the window and stops the service. The order onStartCommand, setupWindowParams,
 * inflateViews, showOverlayIfPermitted, addOverlay, readScreenSize, bindViews matters, because
 * binding needs the inflated layouts and the measured screen width.
 */
package dradeno.lock.screen.diamond.serviceUtils;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import dradeno.lock.screen.diamond.CustomViewPager;
import dradeno.lock.screen.diamond.R;
import dradeno.lock.screen.diamond.activity.PermissionActivity;
import dradeno.lock.screen.diamond.receiver.TimeDateReceiver;
import dradeno.lock.screen.diamond.utils.Button9LockView;
import dradeno.lock.screen.diamond.utils.Lock9View;
import dradeno.lock.screen.diamond.utils.PhotoLock9View;
import dradeno.lock.screen.diamond.utils.ShimmerFrameLayout;
import dradeno.lock.screen.diamond.utils.PinLockResources;
import dradeno.lock.screen.diamond.utils.ScreenPagerAdapter;
import dradeno.lock.screen.diamond.utils.BitmapProcessor;
import dradeno.lock.screen.diamond.utils.FontNames;
import dradeno.lock.screen.diamond.utils.LockStateManager;
import dradeno.lock.screen.diamond.utils.PrefUtils;
import dradeno.lock.screen.diamond.utils.AppState;
import dradeno.lock.screen.diamond.utils.UriHelper;
import dradeno.lock.screen.diamond.utils.DateTimeUpdater;

public class NewLockscreenViewService extends Service implements View.OnClickListener{

    private Context context = null;
    private LayoutInflater inflater = null;
    private View rootView = null;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Cached result of LockStateManager.isSecureLock(), refreshed on every setupWindowParams call;
     * it picks the window type and flags.
     */
    private boolean secureLock = false;
    /**
     * Starts false and is only read, in setupWindowParams, together with secureLock to choose
     * between the translucent status bar flag and the system bar background flag on Lollipop and
     * later.
     */
    private boolean overlayFlagSet = false;
    /**
     * Latest start id from onStartCommand, passed to stopSelf(int) in removeOverlay; Android only
     * stops the service when this id matches the most recent start request.
     */
    private int startId = 0;
    /**
     * Subscription waiting for the overlay permission result; it is disposed before a new one is
     * made, so only one pending subscription can add the overlay.
     */
    private Disposable permissionRequest;
    private MessageHandler messageHandler = null;
    private CustomViewPager viewPager;
    /**
     * Looks up drawables and bitmaps for the PIN pads and frames by the position indexes stored in
     * preferences.
     */
    private PinLockResources resources;

    /**
     * Sibling containers inside the passcode screen, one for each unlock method; each enabled
     * setup method hides the containers of the other methods.
     */
    private RelativeLayout mainLayout = null, patternLayout = null, buttonPatternLayout = null, photoPatternLayout = null,
                            singlePicLayout = null, photoPinLayout = null,
                            heartPinLayout = null, polygonPinLayout = null;

    /**
     * Keys of the single-picture PIN pad; a tap appends the key's own text to singlePicInput in
     * onClick.
     */
    TextView digit1Label, digit2Label, digit3Label, digit4Label, digit5Label, digit6Label, digit7Label, digit8Label,
            digit9Label, digit0Label, emptyKey;



    /**
     * Every PIN pad accepts at most this many characters and checks the code only when the buffer
     * holds exactly this many.
     */
    public static final int PIN_LENGTH = 4;
    /**
     * Keys of the regular PIN pad; onClick appends each key's displayed text to passcodeInput.
     */
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;
    TextView passcodeDeleteButton;
    TableLayout passcodePadLayout;
    /**
     * Four indicators of the regular PIN pad, filled one at a time as digits are entered and
     * emptied by clearPassDots.
     */
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    /**
     * Image keys of the photo PIN pad; they show normalBitmap, switch to pressedBitmap while
     * pressed, and append a fixed digit in onClick.
     */
    private ImageView oneButtonImg, twoButtonImg, threeButtonImg,
            fourButtonImg, fiveButtonImg, sixButtonImg, sevenButtonImg, eightButtonImg, nineButtonImg,
            zeroButtonImg;
    /**
     * Hidden text buffer of the regular PIN pad; its TextWatcher fills the dots and runs the code
     * check.
     */
    EditText passcodeInput;
    TextView clearButton;
    /**
     * Hidden buffers of the photo PIN pad and the single-picture PIN pad.
     */
    EditText photoPinInput, singlePicInput;
    TableLayout photoPinPadLayout;
    ImageView photoPinDot1, photoPinDot2, photoPinDot3, photoPinDot4;
    /**
     * Status lines of the three pattern pads; a wrong pattern writes a message here that
     * clearErrorRunnable blanks again.
     */
    TextView shapePatternStatus, buttonPatternStatus, photoPatternStatus;
    Lock9View shapePatternView;
    Button9LockView buttonPatternView;
    PhotoLock9View photoPatternView;
    /**
     * Shared by the three pattern setups; each pattern setup that runs replaces both fields, so
     * the last one to run owns them.
     */
    Handler handler;
    Runnable clearErrorRunnable;
    /**
     * Pixel size read in readScreenSize just before bindViews; the width alone selects the 540,
     * 720 or 1080 coordinate tables and the single-picture shape bitmap.
     */
    int screenWidth, screenHeight;
    ScreenPagerAdapter pagerAdapter;
    /**
     * The two possible page 0 views and the page 1 slide view fed to the pager adapter.
     */
    RelativeLayout nullView, slideLayout , passcodeLayout;
    ImageView backgroundImage;
    BitmapProcessor bitmapProcessor;
    TextView timeText;
    TextView dateText;

    /**
     * Copied from preferences by loadPreferences; each defaults to false when the key is absent.
     */
    boolean pinEnabled , slideLockEnabled , dateTimeEnabled , lockEnabled;
    ShimmerFrameLayout shimmerLayout;
    TextView nameText;
    /**
     * mask shows the framed photo on the slide screen; lockBackIcon takes the name colour as a
     * tint.
     */
    ImageView mask , lockBackIcon;
    boolean regularPinEnabled, shapePatternEnabled, buttonPatternEnabled, photoPatternEnabled,
            singlePicPinEnabled, photoPinEnabled, heartPinEnabled;
    /**
     * Clear key, four indicators and photo view of the single-picture PIN pad.
     */
    ImageView clearPinButton, singlePicDot1, singlePicDot2, singlePicDot3, singlePicDot4, singlePicMask;
    RelativeLayout pinLockLayout;
    /**
     * Shape bitmap for the single-picture pad; its width and height set the size of pinLockLayout,
     * and it masks the chosen photo.
     */
    Bitmap singlePicBitmap;
    Boolean singlePicSet;
    String singlePicUri;
    int singlePicShapePosition ;
    /**
     * Masked photos for the photo PIN keys in the normal and the pressed state, built once in
     * setupPhotoPin and swapped by the touch listeners.
     */
    Bitmap normalBitmap, pressedBitmap;
    int normalPinPosition, pressedPinPosition;
    boolean polygonShapePinLock;
    /**
     * Ten slots per shaped pad, one per digit; the array index is also the view id and the digit
     * the key appends.
     */
    ImageView[] polygonDots = new ImageView[10];
    ImageView[] polygonButtons = new ImageView[10];
    ImageView[] heartDots = new ImageView[10];
    ImageView[] heartButtons = new ImageView[10];
    /**
     * Left margins in pixels for the ten polygon keys on a 720-pixel-wide screen, indexed by
     * digit; polygonY720 holds the matching top margins, so digit 0 is placed at left 547, top 823
     * in a 135 by 135 box.
     */
    int[] polygonX720 = { 547, 287, 197, 373, 110, 287, 458, 27, 204, 375 };
    int[] polygonY720 = { 823, 309, 480, 480, 651, 651, 651, 823, 823, 823 };
    /**
     * Polygon margins for a 1080-pixel-wide screen, used with 210 by 210 keys; digit 1 sits at
     * left 431, top 476.
     */
    int[] polygonX1080 = { 811, 431, 300, 558, 173, 431, 681, 52, 310, 560 };
    int[] polygonY1080 = { 1227, 476, 726, 726, 976, 976, 976, 1227, 1227, 1227 };
    /**
     * Polygon margins for a 540-pixel-wide screen, used with 75 by 75 keys.
     */
    int[] polygonX540 = {410, 216, 148, 281, 83, 216, 344, 21, 153, 281};
    int[] polygonY540 = {617, 232, 360, 360, 488, 488, 488, 617, 617, 617};
    /**
     * Left and top margins for the ten heart keys on a 720-pixel-wide screen, indexed by digit;
     * digit 0 sits at left 288, top 391 in a 135 by 135 box.
     */
    int[] heartX720 = { 288, 439, 549, 520, 405, 288, 170, 56, 27, 139 };
    int[] heartY720 = { 391, 330, 439, 594, 705, 807, 705, 594, 439, 330 };
    /**
     * Heart margins for a 1080-pixel-wide screen, used with 200 by 200 keys; digit 5 sits at left
     * 431, top 1210.
     */
    int[] heartX1080 = { 431, 658, 823, 779, 606, 431, 254, 84, 40, 205 };
    int[] heartY1080 = { 586, 495, 659, 890, 1057, 1210, 1057, 890, 659, 495 };
    /**
     * Heart margins for a 540-pixel-wide screen, used with 75 by 75 keys.
     */
    int[] heartX540 = { 215, 330, 415, 392, 304, 215, 125, 39, 16, 100 };
    int[] heartY540 = { 290, 243, 327, 444, 529, 607, 529, 444, 327, 243 };
    /**
     * Hidden buffers of the polygon and heart PIN pads; unlike the other pads, their check runs in
     * each key's click listener, not in a TextWatcher.
     */
    EditText polygonInput, heartInput;
    TextView heartDeleteButton, polygonDeleteButton;
    ImageView heartDot1, heartDot2, heartDot3, heartDot4, polygonDot1, polygonDot2, polygonDot3, polygonDot4;

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per service instance, before any onStartCommand, so the helpers built here survive
     * repeated start requests.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Must come before isLocked, which reads its flag through AppState.
        AppState.init(context);
        resources = new PinLockResources(this);
        bitmapProcessor = new BitmapProcessor(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A fresh handler on each start request; it only forwards to the default Handler
        // behaviour.
        messageHandler = new MessageHandler();
        this.startId = startId;
        // Nothing is shown unless the shared lock flag is set; the start id is still kept for a
        // later stopSelf.
        if (isLocked()) {
            // A non-null window manager means an earlier start already built an overlay, so
            // everything is torn down to rebuild from current preferences.
            if (windowManager != null) {
                // Drop the previous overlay before building a new one
                if (rootView != null && isOverlayAttached()) {
                    windowManager.removeView(rootView);
                }
                // Clearing all four fields makes setupWindowParams fetch a new window manager and
                // inflateViews re-inflate, since inflateViews only inflates when rootView is null.
                windowManager = null;
                layoutParams = null;
                inflater = null;
                rootView = null;
            }
            setupWindowParams();
            inflateViews();
            showOverlayIfPermitted();
        }
        // With START_NOT_STICKY Android does not recreate the service after it is killed unless
        // another start intent arrives.
        return START_NOT_STICKY;
    }

    /**
     * Builds a MATCH_PARENT, translucent, non-focusable layout; the secure case uses
     * TYPE_SYSTEM_ERROR with no extra flags, while the other case uses TYPE_PHONE and adds
     * FLAG_DISMISS_KEYGUARD and FLAG_SHOW_WHEN_LOCKED.
     */
    private void setupWindowParams() {
        secureLock = LockStateManager.getInstance(context).isSecureLock();
        if (secureLock) {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
        }

        // On Lollipop and later only the secure case with overlayFlagSet gets a translucent status
        // bar; every other case asks to draw system bar backgrounds, while older releases always
        // get the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (secureLock && overlayFlagSet) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        if (windowManager == null) {
            // Window manager not initialised yet
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Inflate views after windows params
     */
    private void inflateViews() {
        // The inflater survives between calls unless onStartCommand cleared it during a rebuild.
        if (inflater == null) {
            inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (rootView == null) {
            // Inflated without a parent because the window manager attaches it; the slide,
            // passcode and empty layouts are inflated separately and handed to the adapter as
            // pages.
            rootView = inflater.inflate(R.layout.fragment_parentlockview, null);
            viewPager=(CustomViewPager) rootView.findViewById(R.id.pager);
            pagerAdapter=new ScreenPagerAdapter();
            slideLayout=(RelativeLayout) inflater.inflate(R.layout.fragment_slideunlockscreen, null);
            passcodeLayout=(RelativeLayout)inflater.inflate(R.layout.fragment_passcodescreen, null);
            nullView=(RelativeLayout) inflater.inflate(R.layout.fragment_nullview, null);
            backgroundImage=(ImageView) rootView.findViewById(R.id.imgview_main_background);
            // Has to run here, before pinEnabled and lockEnabled are read below.
            loadPreferences();

            if(lockEnabled)
                backgroundImage.setImageBitmap(bitmapProcessor.loadBackground());
             else
                backgroundImage.setImageBitmap(bitmapProcessor.loadBackground());

            // Page 0 holds the passcode screen when a PIN is set, otherwise an empty view
            if (pinEnabled) {
                pagerAdapter.addPage(passcodeLayout, 0);
                pagerAdapter.addPage(slideLayout, 1);
            } else {
                pagerAdapter.addPage(nullView, 0);
                pagerAdapter.addPage(slideLayout, 1);
            }
            // The pager opens on page 1, the slide screen, so reaching page 0 always takes a
            // swipe.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(1);
            // The boolean puts later pages in front of earlier ones while the transformer animates
            // the swipe.
            viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
            pagerAdapter.notifyDataSetChanged();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Without a PIN page 0 is the empty view, so landing on it unlocks; with a PIN
                    // the unlock must come from the passcode pad instead.
                    if (!pinEnabled)
                        if (viewPager.getCurrentItem() == 0)
                            removeOverlay();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }
    /*
    * Loads preferences from shared preferences
    * */
    private void loadPreferences() {
        // Each flag is read once per inflation; changes in preferences take effect on the next
        // start request that rebuilds the overlay.
        pinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_pin", false);
        lockEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_lock", false);
        slideLockEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        dateTimeEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_datetime", false);
        regularPinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
        shapePatternEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
        buttonPatternEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
        photoPatternEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
        singlePicPinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_pin_lock_single_photo", false);
        photoPinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
        heartPinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_heart_shape_pin_lock", false);
        polygonShapePinLock = PrefUtils.getBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
    }

    /**
     * Reads the shared "ISLOCK" flag through AppState, which onCreate initialised.
     */
    private boolean isLocked() {
        return AppState.getFlag("ISLOCK");
    }

    /**
     * On Marshmallow and later, drawing over other apps needs runtime permission, so without it
     * the overlay is deferred until LockStateManager reports a result; older releases add it at
     * once.
     */
    private void showOverlayIfPermitted() {
        if (permissionRequest != null) {
            // Drops a subscription left from an earlier start so two pending results cannot each
            // add the overlay.
            permissionRequest.dispose();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service, which has no task of its own.
                Intent permissionIntent = new Intent(context, PermissionActivity.class);
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionIntent);
                // The result is delivered on the main thread because addOverlay touches views; the
                // emitted Boolean is not inspected, so any emission leads to addOverlay.
                permissionRequest = LockStateManager.getInstance(context)
                        .observePermission()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean value) {
                                addOverlay();
                            }
                        });
            } else {
                addOverlay();
            }
        } else {
            addOverlay();
        }
    }

    /**
     * The guard makes this a no-op when the window state was cleared before a deferred permission
     * result arrives; after attaching, readScreenSize binds the pads.
     */
    private void addOverlay() {
        if (windowManager != null && rootView != null && layoutParams != null) {
            // Returning false leaves touches unconsumed at the root, so they reach the pager and
            // pads inside it.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            windowManager.addView(rootView, layoutParams);
            // Binding happens only after the window is attached, so the pads are set up once per
            // attach.
            readScreenSize();
        }
    }

    /**
     * Acts only when the overlay is attached; it detaches it, clears rootView and windowManager,
     * stops the service with the stored start id and returns true, so a second call returns false
     * and does nothing.
     */
    private boolean removeOverlay(){
        boolean removed =false;
        if (windowManager != null && rootView != null && isOverlayAttached()) {
            windowManager.removeView(rootView);
            rootView = null;
            windowManager=null;
            // Uses the id from the latest start, so an older start id cannot stop a service that
            // was restarted afterwards.
            stopSelf(startId);
            removed = true;
        }
        return removed;
    }

    /**
     * Relies on rootView being non-null, which every caller checks first; isAttachedToWindow needs
     * KitKat.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isOverlayAttached() {
        return rootView.isAttachedToWindow();
    }

    /*
    * Read the screen size of the device, then bind the views
    * */
    private void readScreenSize() {
        // widthPixels follows the current orientation; a 1080-pixel-wide portrait screen gives
        // 1080 and selects the 1080 tables.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;
        bindViews();
    }
    /**
     * The slide page is bound first, then the passcode page; every setupX call below checks its
     * own flag, so only the enabled pad gets listeners and layout changes.
     */
    private void bindViews() {

        if(slideLayout!=null)
        {
            timeText = (TextView) slideLayout.findViewById(R.id.txtview_time);
            dateText = (TextView) slideLayout.findViewById(R.id.txtview_date);
            mask=(ImageView) slideLayout.findViewById(R.id.imageview_service_mask);
            shimmerLayout=(ShimmerFrameLayout) slideLayout.findViewById(R.id.shimmerFrameLayout);
            nameText=(TextView)slideLayout.findViewById(R.id.txt_Shimmer);
            lockBackIcon=(ImageView)slideLayout.findViewById(R.id.img_back_lock);
            // Reads the clock, colour, font, name and frame preferences into the slide views found
            // just above.
            setupClockAndName();
        }

        if(passcodeLayout!=null)
        {
            mainLayout = (RelativeLayout)passcodeLayout.findViewById(R.id.rel_main_layout);
            patternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_PatternLock);
            buttonPatternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_ButtonPatternLock);
            photoPatternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_PhotoPatternLock);
            singlePicLayout = (RelativeLayout)passcodeLayout.findViewById(R.id.rel_singlePic_Layout);
            photoPinLayout = (RelativeLayout)passcodeLayout.findViewById(R.id.rel_photoPinLock);
            heartPinLayout = (RelativeLayout)passcodeLayout.findViewById(R.id.rel_heart_Pinlayout);
            polygonPinLayout = (RelativeLayout)passcodeLayout.findViewById(R.id.rel_polygon_Pinlayout);

            shapePatternStatus = (TextView)passcodeLayout.findViewById(R.id.txtViewShapeWPattern);
            shapePatternView=(Lock9View) passcodeLayout.findViewById(R.id.lock_9_view);
            buttonPatternStatus = (TextView)passcodeLayout.findViewById(R.id.txtViewButtonWPattern);
            buttonPatternView = (Button9LockView) passcodeLayout.findViewById(R.id.buttonlock_9_view);
            photoPatternStatus = (TextView)passcodeLayout.findViewById(R.id.txtViewPhotoWPattern);
            photoPatternView=(PhotoLock9View) passcodeLayout.findViewById(R.id.Photolock_9_view);

            // The regular PIN buffer is hidden; keys append to it and its TextWatcher reacts.
            passcodeInput = (EditText)passcodeLayout.findViewById(R.id.edt_pass);
            passcodeInput.setVisibility(View.GONE);
            passcodePadLayout = (TableLayout) passcodeLayout.findViewById(R.id.activity_login_pad_table_layout);
            passcodeDeleteButton = (TextView)passcodeLayout.findViewById(R.id.login_access_code_delete);
            pinDot1 = (ImageView)passcodeLayout.findViewById(R.id.pin_code_round1);
            pinDot2 = (ImageView)passcodeLayout.findViewById(R.id.pin_code_round2);
            pinDot3 = (ImageView)passcodeLayout.findViewById(R.id.pin_code_round3);
            pinDot4 = (ImageView)passcodeLayout.findViewById(R.id. pin_code_round4);
            oneButton = (TextView)passcodeLayout.findViewById(R.id.one_button);
            twoButton = (TextView)passcodeLayout.findViewById(R.id.two_button);
            threeButton = (TextView)passcodeLayout.findViewById(R.id.three_button);
            fourButton = (TextView)passcodeLayout.findViewById(R.id.four_button);
            fiveButton = (TextView)passcodeLayout.findViewById(R.id.five_button);
            sixButton = (TextView)passcodeLayout.findViewById(R.id.six_button);
            sevenButton = (TextView)passcodeLayout.findViewById(R.id.seven_button);
            eightButton = (TextView)passcodeLayout.findViewById(R.id.eight_button);
            nineButton = (TextView)passcodeLayout.findViewById(R.id.nine_button);
            zeroButton = (TextView)passcodeLayout.findViewById(R.id.zero_button);

            pinLockLayout = (RelativeLayout)passcodeLayout.findViewById(R.id.layout_PinLock);
            digit1Label = (TextView)passcodeLayout.findViewById(R.id.textView1);
            digit2Label = (TextView)passcodeLayout.findViewById(R.id.textView2);
            digit3Label = (TextView)passcodeLayout.findViewById(R.id.textView3);
            digit4Label = (TextView)passcodeLayout.findViewById(R.id.textView4);
            digit5Label = (TextView)passcodeLayout.findViewById(R.id.textView5);
            digit6Label = (TextView)passcodeLayout.findViewById(R.id.textView6);
            digit7Label = (TextView)passcodeLayout.findViewById(R.id.textView7);
            digit8Label = (TextView)passcodeLayout.findViewById(R.id.textView8);
            digit9Label = (TextView)passcodeLayout.findViewById(R.id.textView9);
            digit0Label = (TextView)passcodeLayout.findViewById(R.id.textView0);
            emptyKey = (TextView)passcodeLayout.findViewById(R.id.txtView_empty);
            clearPinButton = (ImageView)passcodeLayout.findViewById(R.id.img_Clear_pin);
            singlePicDot1=(ImageView)passcodeLayout.findViewById(R.id.singlepic_pin_code_round1);
            singlePicDot2=(ImageView)passcodeLayout.findViewById(R.id.singlepic_pin_code_round2);
            singlePicDot3=(ImageView)passcodeLayout.findViewById(R.id.singlepic_pin_code_round3);
            singlePicDot4=(ImageView)passcodeLayout.findViewById(R.id.singlepic_pin_code_round4);
            singlePicMask=(ImageView) passcodeLayout.findViewById(R.id.img_photo_mask);
            singlePicInput = (EditText)passcodeLayout.findViewById(R.id.mAccessCode);
            photoPinInput = (EditText) passcodeLayout.findViewById(R.id.edt_PhotoPinPass);
            photoPinPadLayout = (TableLayout) passcodeLayout.findViewById(R.id.login_pad_table_layout);
            clearButton = (TextView) passcodeLayout.findViewById(R.id.txt_Clear);
            oneButtonImg = (ImageView) passcodeLayout.findViewById(R.id.one_button_img);
            twoButtonImg = (ImageView) passcodeLayout.findViewById(R.id.two_button_img);
            threeButtonImg = (ImageView) passcodeLayout.findViewById(R.id.three_button_img);
            fourButtonImg = (ImageView) passcodeLayout.findViewById(R.id.four_button_img);
            fiveButtonImg = (ImageView) passcodeLayout.findViewById(R.id.five_button_img);
            sixButtonImg = (ImageView) passcodeLayout.findViewById(R.id.six_button_img);
            sevenButtonImg = (ImageView) passcodeLayout.findViewById(R.id.seven_button_img);
            eightButtonImg = (ImageView) passcodeLayout.findViewById(R.id.eight_button_img);
            nineButtonImg = (ImageView) passcodeLayout.findViewById(R.id.nine_button_img);
            zeroButtonImg = (ImageView) passcodeLayout.findViewById(R.id.zero_button_img);
            photoPinDot1 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round1);
            photoPinDot2 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round2);
            photoPinDot3 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round3);
            photoPinDot4 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round4);
            polygonInput = (EditText)passcodeLayout.findViewById(R.id.edt_polygon_shape_pin_lock);
            polygonDeleteButton = (TextView)passcodeLayout.findViewById(R.id.polygon_pin_code_delete);
            polygonDot1 = (ImageView)passcodeLayout.findViewById(R.id.polygon_pin_code_round1);
            polygonDot2 = (ImageView)passcodeLayout.findViewById(R.id.polygon_pin_code_round2);
            polygonDot3 = (ImageView)passcodeLayout.findViewById(R.id.polygon_pin_code_round3);
            polygonDot4 = (ImageView)passcodeLayout.findViewById(R.id.polygon_pin_code_round4);

            heartInput = (EditText)passcodeLayout.findViewById(R.id.edt_heart_shape_pin_lock);
            heartDeleteButton = (TextView)passcodeLayout.findViewById(R.id.heart_pin_code_delete);
            heartDot1 = (ImageView)passcodeLayout.findViewById(R.id.heart_pin_code_round1);
            heartDot2 = (ImageView)passcodeLayout.findViewById(R.id.heart_pin_code_round2);
            heartDot3 = (ImageView)passcodeLayout.findViewById(R.id.heart_pin_code_round3);
            heartDot4 = (ImageView)passcodeLayout.findViewById(R.id.heart_pin_code_round4);

            // Each enabled setup hides the other methods' containers, so if several flags were
            // true the later setups also hide layouts the earlier ones left shown.
            setupShapePattern();
            setupButtonPattern();
            setupPhotoPattern();
            setupRegularPin();
            setupSinglePicPin();
            setupPhotoPin();
            setupPolygonPin();
            setupHeartPin();
        }
    }

    /**
     * Sets up the slide screen: clock colour, font and minute updates when the date-time option is
     * on, then the name text, the shimmer and the framed photo.
     */
    private void setupClockAndName() {

        /* This section sets up the clock services
        * Listen for Time changes and in case notifies the TimeDateReceiver class
         */

        // If it's enabled in shared preferences

        if(dateTimeEnabled)
        {
            // A stored colour of 0 is treated as no choice, so the clock keeps its layout colour
            // in that case.
            if (PrefUtils.getInt(getApplicationContext(), "prf_set_color_code", 0) != 0) {
                int colorCode = PrefUtils.getInt(getApplicationContext(), "prf_set_color_code", 0);
                dateText.setTextColor(colorCode);
                timeText.setTextColor(colorCode);
            }

            if (PrefUtils.getString(getApplicationContext(), "prf_set_date_font_name", "").length() != 0) {
                Typeface dateFont = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefUtils.getString(getApplicationContext(), "prf_set_date_font_name", ""));
                dateText.setTypeface(dateFont);
                timeText.setTypeface(dateFont);
            } else {
                // This branch reads the preference again with FontNames.FONT_LIST[0] as the
                // default, and loads whatever it returns from the assets.
                Typeface dateFont = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefUtils.getString(getApplicationContext(), "prf_set_date_font_name", FontNames.FONT_LIST[0]));
                dateText.setTypeface(dateFont);
                timeText.setTypeface(dateFont);
            }

            IntentFilter iFilter = new IntentFilter();
            // ACTION_TIME_TICK is sent once a minute and can only be received by a receiver
            // registered at run time, as here.
            iFilter.addAction(Intent.ACTION_TIME_TICK);
            // A rebuild calls this again, so any receiver from the previous overlay is
            // unregistered before a new one is bound to the new text views.
            if (receiverRegistered) {
                unregisterReceiver(timeReceiver);
            }
            timeReceiver = new TimeDateReceiver(timeText, dateText);
            registerReceiver(timeReceiver, iFilter);
            receiverRegistered=true;
            // Fills the clock at once so it is not blank until the next minute tick.
            new DateTimeUpdater(timeText, dateText).update();
        }

        /* This section setups the name service
         * Get the display name and it's properties and apply it to displayed text
         */

        if(PrefUtils.getString(getApplicationContext(), "prf_set_dis_lock_name", "").length()!=0){
            String lockName=PrefUtils.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
            nameText.setText(lockName);
        }

        // Like the clock colour, 0 means no choice; the chosen colour also tints the back icon.
        if (PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", 0) != 0) {
            int nameColor = PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", 0);
            nameText.setTextColor(nameColor);
            lockBackIcon.setColorFilter(nameColor);
        }

        // Same two-branch font lookup as for the clock, keyed by the name font preference.
        if (PrefUtils.getString(getApplicationContext(), "prf_set_name_font_style", "").length() != 0) {
            Typeface nameFont = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefUtils.getString(getApplicationContext(), "prf_set_name_font_style", ""));
            nameText.setTypeface(nameFont);
        } else {
            Typeface nameFont = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefUtils.getString(getApplicationContext(), "prf_set_name_font_style", FontNames.FONT_LIST[0]));
            nameText.setTypeface(nameFont);
        }

        shimmerLayout.startShimmerAnimation();

        /*
            * Loads frame overlay on the slide unlock service
            * If slideLockEnabled is true we need not overlay anything on bg
            * */

        if(slideLockEnabled){
            mask.setVisibility(View.GONE);
        }

        String selected_uri=PrefUtils.getString(getApplicationContext(),"prf_selected_uri","");
        int selected_position=PrefUtils.getInt(getApplicationContext(),"prf_selected_frame_position",0);

         /*
            * If no frame is set
            * */

        if(selected_uri.length()==0){
            // An empty stored URI means no frame was chosen, so the mask is hidden.
            mask.setVisibility(View.GONE);
        }

        /*
        * Loads the chosen frame
        * */

        else{
            // The stored photo is loaded from its URI and combined with the mask and overlay at
            // the saved frame position; position 0 is used when none is saved.
            Bitmap framedPhoto= BitmapProcessor.applyFrame(UriHelper.loadBitmap(Uri.parse(selected_uri)),
                    resources.getFrameMask(selected_position),
                    resources.getFrameOverlay(selected_position));
            mask.setImageBitmap(framedPhoto);
        }

    }

    //This receiver will be used for registering and also unregistering the receiver
    private TimeDateReceiver timeReceiver;
    /**
     * Set true after registerReceiver; setupClockAndName and onDestroy check it before
     * unregistering timeReceiver.
     */
    private boolean receiverRegistered;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Does nothing if an unlock already removed the overlay, because removeOverlay checks
        // rootView first.
        removeOverlay();

        if(receiverRegistered)
        unregisterReceiver(timeReceiver);
    }

    // Shape Pattern Lock: User should draw the pattern he set up
    private void setupShapePattern() {

        /*
        * Enables the shape pattern lock
        * Hides the layouts of the other lock types
        * */
        if (shapePatternEnabled){
            // The shape pattern replaces every other pad, so all the other containers on the
            // passcode page are hidden.
            mainLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);
            // Sets a static flag on PrefUtils that other code can read while a pattern pad is
            // active.
            PrefUtils.patternLockActive = true;
            // Read once here; changing the stored pattern takes effect only when the overlay is
            // rebuilt.
            final String shapePatternStyle = PrefUtils.getString(getApplicationContext(), "prf_shape_pattern_style", "");
            // Created on the thread that binds the views, so clearErrorRunnable later runs on that
            // thread and may touch the status text.
            handler = new Handler();
            clearErrorRunnable = new Runnable() {
                @Override
                public void run() {

                    shapePatternStatus.setText("");
                }
            };

            // A click on the pattern view turns pager swiping off, and a wrong pattern turns it
            // back on.
            shapePatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setPagingEnabled(false);
                }
            });
            shapePatternView.setCallBack(new Lock9View.CallBack() {
                @Override
                public void onPatternEntered(String tag) {
                    // The tag the view reports for the drawn pattern must equal the stored pattern
                    // string, ignoring case, to unlock.
                    if (shapePatternStyle.equalsIgnoreCase(tag)) {
                        removeOverlay();
                    }
                    else {
                        viewPager.setPagingEnabled(true);
                        shapePatternStatus.setText("Wrong Pattern");
                        // Removing before posting restarts the 2000 ms timer, so after repeated
                        // failures the message is cleared 2 seconds after the last one.
                        handler.removeCallbacks(clearErrorRunnable);
                        handler.postDelayed(clearErrorRunnable, 2000);
                    }
                }
            });

        }
    }

    /**
     * Same flow as the shape pattern, but with the button pattern view, its status line and the
     * stored button pattern.
     */
    private void setupButtonPattern() {
        if (buttonPatternEnabled){
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);
            PrefUtils.patternLockActive = true;
            final String buttonPatternStyle = PrefUtils.getString(getApplicationContext(), "prf_button_pattern_style", "");
            handler = new Handler();
            clearErrorRunnable = new Runnable() {
                @Override
                public void run() {

                    buttonPatternStatus.setText("");
                }
            };

            buttonPatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setPagingEnabled(false);
                }
            });
            buttonPatternView.setCallBack(new Button9LockView.CallBack() {
                @Override
                public void onPatternEntered(String tag) {
                    // A match with the stored button pattern, ignoring case, removes the overlay;
                    // otherwise paging comes back and the error shows for 2 seconds.
                    if (buttonPatternStyle.equalsIgnoreCase(tag)) {
                        removeOverlay();
                    }
                    else {
                        viewPager.setPagingEnabled(true);
                        buttonPatternStatus.setText("Wrong Pattern");
                        handler.removeCallbacks(clearErrorRunnable);
                        handler.postDelayed(clearErrorRunnable, 2000);
                    }
                }
            });
        }
    }

    /**
     * Same flow again for the photo pattern view, its status line and the stored photo pattern.
     */
    private void setupPhotoPattern() {
        if (photoPatternEnabled){
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);
            PrefUtils.patternLockActive = true;
            final String photoPatternStyle = PrefUtils.getString(getApplicationContext(), "prf_photo_pattern_style", "");
            handler = new Handler();
            clearErrorRunnable = new Runnable() {
                @Override
                public void run() {

                    photoPatternStatus.setText("");
                }
            };

            photoPatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setPagingEnabled(false);
                }
            });
            photoPatternView.setCallBack(new PhotoLock9View.CallBack() {
                @Override
                public void onPatternEntered(String tag) {
                    // A match with the stored photo pattern, ignoring case, unlocks; a miss shows
                    // the error for 2 seconds and re-enables paging.
                    if (photoPatternStyle.equalsIgnoreCase(tag)) {
                        removeOverlay();
                    }
                    else {
                        viewPager.setPagingEnabled(true);
                        photoPatternStatus.setText("Wrong Pattern");
                        handler.removeCallbacks(clearErrorRunnable);
                        handler.postDelayed(clearErrorRunnable, 2000);
                    }
                }
            });
        }
    }

    /**
     * The regular pad lives in mainLayout, so that container stays visible while every other
     * method's container is hidden.
     */
    private void setupRegularPin() {
        // Regular PIN Lock
        if(regularPinEnabled)
        {
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);

            // All keys and the delete key route to this service's onClick, which appends the key
            // text to passcodeInput.
            oneButton.setOnClickListener(this);
            twoButton.setOnClickListener(this);
            threeButton.setOnClickListener(this);
            fourButton.setOnClickListener(this);
            fiveButton.setOnClickListener(this);
            sixButton.setOnClickListener(this);
            sevenButton.setOnClickListener(this);
            eightButton.setOnClickListener(this);
            nineButton.setOnClickListener(this);
            zeroButton.setOnClickListener(this);
            passcodeDeleteButton.setOnClickListener(this);

            Boolean isShapePinSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
            Boolean isButtonPinSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
            // Shape backgrounds are applied first and button backgrounds second, so when both
            // options are set the button background is the one that stays.
            if (isShapePinSet) {
                int shape_position = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
                oneButton.setBackground(resources.getPinShapeBackground(shape_position));
                twoButton.setBackground(resources.getPinShapeBackground(shape_position));
                threeButton.setBackground(resources.getPinShapeBackground(shape_position));
                fourButton.setBackground(resources.getPinShapeBackground(shape_position));
                fiveButton.setBackground(resources.getPinShapeBackground(shape_position));
                sixButton.setBackground(resources.getPinShapeBackground(shape_position));
                sevenButton.setBackground(resources.getPinShapeBackground(shape_position));
                eightButton.setBackground(resources.getPinShapeBackground(shape_position));
                nineButton.setBackground(resources.getPinShapeBackground(shape_position));
                zeroButton.setBackground(resources.getPinShapeBackground(shape_position));
            }
            if (isButtonPinSet) {
                int button_position = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
                oneButton.setBackground(resources.getPinButtonBackground(button_position));
                twoButton.setBackground(resources.getPinButtonBackground(button_position));
                threeButton.setBackground(resources.getPinButtonBackground(button_position));
                fourButton.setBackground(resources.getPinButtonBackground(button_position));
                fiveButton.setBackground(resources.getPinButtonBackground(button_position));
                sixButton.setBackground(resources.getPinButtonBackground(button_position));
                sevenButton.setBackground(resources.getPinButtonBackground(button_position));
                eightButton.setBackground(resources.getPinButtonBackground(button_position));
                nineButton.setBackground(resources.getPinButtonBackground(button_position));
                zeroButton.setBackground(resources.getPinButtonBackground(button_position));
                // Re-reads the same button position to decide whether the key text turns black.
                applyKeypadTheme(PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));
            }

            // Fires on every append and also on each setText("") that clears the buffer, which
            // then has length 0 and touches no dot.
            passcodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {   }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {  }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Fills the dot for the new length; at length 4 the code is compared with
                        // the stored PIN and either unlocks or resets.
                        showPassDot(passcodeInput.getText().length());
                        if (passcodeInput.getText().length() == PIN_LENGTH) {
                            if ( PrefUtils.getString(getApplicationContext(), "prf_set_pin_code", "")
                                    .equalsIgnoreCase(passcodeInput.getText().toString())) {
                                removeOverlay();
                            } else {
                                // A wrong PIN empties the dots and buffer, then shakes the pad;
                                // the extra setText("") re-enters this watcher with length 0 and
                                // changes nothing.
                                clearPassDots();
                                passcodeInput.setText("");
                                shakePassPad();
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception from the check or the views is only printed, so the pad
                        // stays on screen.
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The single-picture pad shows one photo cut to a shape with keys over it; only its container
     * stays visible and its buffer is hidden.
     */
    private void setupSinglePicPin() {
        if (singlePicPinEnabled){
            patternLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);
            singlePicInput.setVisibility(View.GONE);

            singlePicShapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_singlepic_pinlock_shape_position", 0);
            // Exactly 1080 and 720 wide screens get their own shape bitmap; any other width gets
            // the default one.
            if (screenWidth == 1080)
                singlePicBitmap = resources.getSinglePicShape1080(singlePicShapePosition);
            else if (screenWidth == 720)
                singlePicBitmap = resources.getSinglePicShape720(singlePicShapePosition);
            else
                singlePicBitmap = resources.getSinglePicShapeDefault(singlePicShapePosition);
            // The key layout takes the exact pixel size of the shape bitmap and is centred, so the
            // keys line up with the photo.
            RelativeLayout.LayoutParams pinLockParams = new RelativeLayout.LayoutParams(singlePicBitmap.getWidth(), singlePicBitmap.getHeight());
            pinLockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pinLockLayout.setLayoutParams(pinLockParams);

            singlePicSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_single_pic_pin_uri", false);
            singlePicUri = PrefUtils.getString(getApplicationContext(), "prf_selected_single_pic_pin_uri", "");
            // Without a stored photo the photo view keeps what the layout gives it, while the keys
            // below are themed regardless.
            if (singlePicSet) {
                Bitmap maskedPhoto = BitmapProcessor.applyMask(UriHelper.loadBitmap(Uri.parse(singlePicUri)), singlePicBitmap);
                singlePicMask.setImageBitmap(maskedPhoto);
            }
            // All ten digit keys and the empty key get the background for the same shape position.
            digit1Label.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));
            digit2Label.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));
            digit3Label.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));
            digit4Label.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));
            digit5Label.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));
            digit6Label.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));
            digit7Label.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));
            digit8Label.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));
            digit9Label.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));
            digit0Label.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));
            emptyKey.setBackground(resources.getSinglePicKeyBackground(singlePicShapePosition));

            // Clear and digit keys go to onClick, which appends the key's own text to
            // singlePicInput.
            clearPinButton.setOnClickListener(this);
            digit1Label.setOnClickListener(this);
            digit2Label.setOnClickListener(this);
            digit3Label.setOnClickListener(this);
            digit4Label.setOnClickListener(this);
            digit5Label.setOnClickListener(this);
            digit6Label.setOnClickListener(this);
            digit7Label.setOnClickListener(this);
            digit8Label.setOnClickListener(this);
            digit9Label.setOnClickListener(this);
            digit0Label.setOnClickListener(this);
            emptyKey.setOnClickListener(this);
            singlePicInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {   }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {  }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Works like the regular pad's watcher, but compares with the stored
                        // single-photo PIN and shakes the photo instead of a key table.
                        showSinglePicDot(singlePicInput.getText().length());
                        if (singlePicInput.getText().length() == PIN_LENGTH) {
                            if (PrefUtils.getString(getApplicationContext(), "prf_set_single_photo_pin_code", "")
                                    .equalsIgnoreCase(singlePicInput.getText().toString())) {
                                removeOverlay();
                            } else {
                                clearSinglePicDots();
                                singlePicInput.setText("");
                                shakeSinglePicPad();
                            }
                        }
                    } catch (Exception ex) {
                        // Failures are logged with the "TAG" tag and ignored.
                        Log.e("TAG", "" + ex);
                    }
                }
            });
        }
    }

    /**
     * The photo PIN pad shows the same masked photo on all ten keys and a second masked photo
     * while a key is held.
     */
    private void setupPhotoPin() {
        if (photoPinEnabled){
            singlePicLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);
            photoPinInput.setVisibility(View.GONE);

            // Two independent shape positions, one for the normal look and one for the pressed
            // look.
            normalPinPosition = PrefUtils.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
            pressedPinPosition = PrefUtils.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);

            Bitmap normal_shape = resources.getPhotoPinShape(normalPinPosition);
            Bitmap pressed_shape = resources.getPhotoPinShape(pressedPinPosition);
            // Each state photo is loaded from its own stored URI and masked by its shape; every
            // key starts with the normal one.
            normalBitmap = BitmapProcessor.applyMask(UriHelper.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), normal_shape);
            setPhotoPatternImages(normalBitmap);
            pressedBitmap = BitmapProcessor.applyMask(UriHelper.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), pressed_shape);

            oneButtonImg.setOnClickListener(this);
            // Swaps the key image on press and release; returning false lets the click still reach
            // onClick, where the digit is appended.
            oneButtonImg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imageView = (ImageView)v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalBitmap);
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
            twoButtonImg.setOnClickListener(this);
            twoButtonImg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imageView = (ImageView)v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalBitmap);
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
            threeButtonImg.setOnClickListener(this);
            threeButtonImg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imageView = (ImageView)v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalBitmap);
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
            fourButtonImg.setOnClickListener(this);
            fourButtonImg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imageView = (ImageView)v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalBitmap);
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
            fiveButtonImg.setOnClickListener(this);
            fiveButtonImg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imageView = (ImageView)v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalBitmap);
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
            sixButtonImg.setOnClickListener(this);
            sixButtonImg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imageView = (ImageView)v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalBitmap);
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
            sevenButtonImg.setOnClickListener(this);
            sevenButtonImg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imageView = (ImageView)v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalBitmap);
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
            eightButtonImg.setOnClickListener(this);
            eightButtonImg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imageView = (ImageView)v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalBitmap);
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
            nineButtonImg.setOnClickListener(this);
            nineButtonImg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imageView = (ImageView)v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalBitmap);
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
            zeroButtonImg.setOnClickListener(this);
            zeroButtonImg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imageView = (ImageView)v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalBitmap);
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
            // The clear key resets all four photo-PIN dots and the buffer through onClick.
            clearButton.setOnClickListener(this);
        }
    }

    /**
     * The polygon pad places ten photo dots and ten keys at fixed pixel positions taken from the
     * tables for the current screen width.
     */
    private void setupPolygonPin() {
        if (polygonShapePinLock){
            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);

            int shape_position = PrefUtils.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
            polygonInput.setVisibility(View.GONE);
            // Each dot gets its digit as id and tag; only widths of exactly 720, 1080 or 540
            // pixels get a size and position from the tables.
            for (int i = 0; i < polygonDots.length; i++) {
                polygonDots[i] = new ImageView(this);
                polygonDots[i].setId(i);
                /* Setting tag to the button so that required button can be accessed easily */
                polygonDots[i].setTag(i);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                    params.setMargins(polygonX720[i], polygonY720[i], 0, 0);
                    polygonDots[i].setLayoutParams(params);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                    params.setMargins(polygonX1080[i], polygonY1080[i], 0, 0);
                    polygonDots[i].setLayoutParams(params);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                    params.setMargins(polygonX540[i], polygonY540[i], 0, 0);
                    polygonDots[i].setLayoutParams(params);
                }
                polygonPinLayout.addView(polygonDots[i]);
            }
            // Reads the stored photo list; entry j fills the dot for digit j, and a null entry
            // leaves that dot without an image.
            String photoUris[]= getStringArrayPref("POLYGON_URI_PATH_ARRAY",getApplicationContext());
            if(photoUris.length > 0) {
                for (int j = 0; j < photoUris.length; j++) {
                    if(photoUris[j]==null)
                        polygonDots[j].setImageResource(0);
                    else {
                        // Each stored photo is loaded from its URI and masked with the shape
                        // chosen for this pad.
                        Bitmap bitmap = BitmapProcessor.applyMask(UriHelper.loadBitmap(Uri.parse(photoUris[j])),resources.getShapePinMask(shape_position));
                        polygonDots[j].setImageBitmap(bitmap);
                    }
                }
            }
            // The keys use the same positions as the dots and are added after them, so each key is
            // drawn over its dot.
            for (int i = 0; i < polygonButtons.length; i++) {
                polygonButtons[i] = new ImageView(this);
                ArrayList<Bitmap> keyImageList = resources.getShapePinKeyImages(shape_position);
                // The key image list is indexed by digit, so key i shows image i for the selected
                // shape.
                polygonButtons[i].setImageBitmap(keyImageList.get(i));
                polygonButtons[i].setBackground(resources.getShapePinKeyBackground(shape_position));
                polygonButtons[i].setId(i);
                /* Setting tag to the button so that required button can be accessed easily */
                polygonButtons[i].setTag(i);
                polygonButtons[i].setClickable(true);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                    params.setMargins(polygonX720[i], polygonY720[i], 0, 0);
                    polygonButtons[i].setLayoutParams(params);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                    params.setMargins(polygonX1080[i], polygonY1080[i], 0, 0);
                    polygonButtons[i].setLayoutParams(params);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                    params.setMargins(polygonX540[i], polygonY540[i], 0, 0);
                    polygonButtons[i].setLayoutParams(params);
                }
                polygonPinLayout.addView(polygonButtons[i]);
                polygonButtons[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The view id equals the digit from the loop, so tapping the key with id 7
                        // appends "7" while the buffer holds fewer than 4 characters.
                        switch (v.getId()) {
                            case 0:
                                if (polygonInput.getText().length() < PIN_LENGTH) {
                                    polygonInput.append("0");
                                }
                                break;

                            case 1:
                                if (polygonInput.getText().length() < PIN_LENGTH) {
                                    polygonInput.append("1");
                                }
                                break;

                            case 2:
                                if (polygonInput.getText().length() < PIN_LENGTH) {
                                    polygonInput.append("2");
                                }
                                break;

                            case 3:
                                if (polygonInput.getText().length() < PIN_LENGTH) {
                                    polygonInput.append("3");
                                }
                                break;

                            case 4:
                                if (polygonInput.getText().length() < PIN_LENGTH) {
                                    polygonInput.append("4");
                                }
                                break;

                            case 5:
                                if (polygonInput.getText().length() < PIN_LENGTH) {
                                    polygonInput.append("5");
                                }
                                break;

                            case 6:
                                if (polygonInput.getText().length() < PIN_LENGTH) {
                                    polygonInput.append("6");
                                }
                                break;

                            case 7:
                                if (polygonInput.getText().length() < PIN_LENGTH) {
                                    polygonInput.append("7");
                                }
                                break;

                            case 8:
                                if (polygonInput.getText().length() < PIN_LENGTH) {
                                    polygonInput.append("8");
                                }
                                break;

                            case 9:
                                if (polygonInput.getText().length() < PIN_LENGTH) {
                                    polygonInput.append("9");
                                }
                                break;
                        }
                        // After every tap the next dot is filled; at 4 characters the code is
                        // compared with the stored polygon PIN.
                        showPolygonDot(polygonInput.getText().length());
                        if (polygonInput.getText().length() == PIN_LENGTH) {
                            if (PrefUtils.getString(getApplicationContext(), "prf_set_polygon_pin_code", "")
                                    .equalsIgnoreCase(polygonInput.getText().toString())) {
                                removeOverlay();
                            } else {
                                // A wrong code shakes the pad, then empties the dots and the
                                // buffer so entry starts over.
                                shakePolygonPad();
                                clearPolygonDots();
                                polygonInput.setText("");
                            }
                        }
                    }
                });
            }
            // The dots start empty; the delete key clears the whole entry rather than one digit.
            clearPolygonDots();
            polygonDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearPolygonDots();
                }
            });

        }
    }

    /**
     * Same layout and flow as the polygon pad, using the heart tables, 200-pixel keys at 1080, the
     * "URI_PATH_ARRAY" photo list and the stored heart PIN.
     */
    private void setupHeartPin() {
        if (heartPinEnabled){
            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);

            int shape_position = PrefUtils.getInt(getApplicationContext(), "prf_selected_heartpinlock_shape_position", 0);
            heartInput.setVisibility(View.GONE);
            // Dots take digit ids and tags; sizes and margins come from the heart tables for 720,
            // 1080 or 540 wide screens only.
            for (int i = 0; i < heartDots.length; i++) {
                heartDots[i] = new ImageView(this);
                heartDots[i].setId(i);
                /* Setting tag to the button so that required button can be accessed easily */
                heartDots[i].setTag(i);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                    params.setMargins(heartX720[i], heartY720[i], 0, 0);
                    heartDots[i].setLayoutParams(params);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
                    params.setMargins(heartX1080[i], heartY1080[i], 0, 0);
                    heartDots[i].setLayoutParams(params);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                    params.setMargins(heartX540[i], heartY540[i], 0, 0);
                    heartDots[i].setLayoutParams(params);
                }
                heartPinLayout.addView(heartDots[i]);
            }
            // Entry j of the stored photo list fills the dot for digit j; null entries clear that
            // dot's image.
            String photoUris[]= getStringArrayPref("URI_PATH_ARRAY",getApplicationContext());
            if(photoUris.length > 0) {
                for (int j = 0; j < photoUris.length; j++) {
                    if(photoUris[j]==null)
                        heartDots[j].setImageBitmap(null);
                    else {
                        Bitmap bitmap = BitmapProcessor.applyMask(UriHelper.loadBitmap(Uri.parse(photoUris[j])),resources.getShapePinMask(shape_position));
                        heartDots[j].setImageBitmap(bitmap);
                    }
                }
            }
            // Keys are stacked over the dots in the same positions, each showing the key image for
            // its digit.
            for (int i = 0; i < heartButtons.length; i++) {
                heartButtons[i] = new ImageView(this);
                ArrayList<Bitmap> keyImageList = resources.getShapePinKeyImages(shape_position);
                heartButtons[i].setImageBitmap(keyImageList.get(i));
                heartButtons[i].setBackground(resources.getShapePinKeyBackground(shape_position));
                heartButtons[i].setId(i);
                /* Setting tag to the button so that required button can be accessed easily */
                heartButtons[i].setTag(i);
                heartButtons[i].setClickable(true);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                    params.setMargins(heartX720[i], heartY720[i], 0, 0);
                    heartButtons[i].setLayoutParams(params);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
                    params.setMargins(heartX1080[i], heartY1080[i], 0, 0);
                    heartButtons[i].setLayoutParams(params);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                    params.setMargins(heartX540[i], heartY540[i], 0, 0);
                    heartButtons[i].setLayoutParams(params);
                }
                heartPinLayout.addView(heartButtons[i]);
                heartButtons[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // As in the polygon pad, the key id is the digit appended, capped at 4
                        // characters.
                        switch (v.getId()) {
                            case 0:
                                if (heartInput.getText().length() < PIN_LENGTH) {
                                    heartInput.append("0");
                                }
                                break;

                            case 1:
                                if (heartInput.getText().length() < PIN_LENGTH) {
                                    heartInput.append("1");
                                }
                                break;

                            case 2:
                                if (heartInput.getText().length() < PIN_LENGTH) {
                                    heartInput.append("2");
                                }
                                break;

                            case 3:
                                if (heartInput.getText().length() < PIN_LENGTH) {
                                    heartInput.append("3");
                                }
                                break;

                            case 4:
                                if (heartInput.getText().length() < PIN_LENGTH) {
                                    heartInput.append("4");
                                }
                                break;

                            case 5:
                                if (heartInput.getText().length() < PIN_LENGTH) {
                                    heartInput.append("5");
                                }
                                break;

                            case 6:
                                if (heartInput.getText().length() < PIN_LENGTH) {
                                    heartInput.append("6");
                                }
                                break;

                            case 7:
                                if (heartInput.getText().length() < PIN_LENGTH) {
                                    heartInput.append("7");
                                }
                                break;

                            case 8:
                                if (heartInput.getText().length() < PIN_LENGTH) {
                                    heartInput.append("8");
                                }
                                break;

                            case 9:
                                if (heartInput.getText().length() < PIN_LENGTH) {
                                    heartInput.append("9");
                                }
                                break;
                        }
                        // Fills the next dot, then at 4 characters unlocks on a match or shakes
                        // and resets on a miss.
                        showHeartDot(heartInput.getText().length());
                        if (heartInput.getText().length() == PIN_LENGTH) {
                            if (PrefUtils.getString(getApplicationContext(), "prf_set_heart_pin_code", "")
                                    .equalsIgnoreCase(heartInput.getText().toString())) {
                                removeOverlay();
                            } else {
                                shakeHeartPad();
                                clearHeartDots();
                                heartInput.setText("");
                            }
                        }
                    }
                });
            }
            // Dots start empty, and the delete key clears the whole heart entry.
            clearHeartDots();
            heartDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearHeartDots();
                }
            });
        }
    }

    /**
     * Only passes messages to the default Handler handling; onStartCommand makes a new one on each
     * start.
     */
    class MessageHandler extends Handler {

        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }

    }

    // Key handling for the regular, single picture and photo PIN pads
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The single-picture clear key resets all four dots and the buffer, not just the last
            // digit.
            case R.id.img_Clear_pin:
                clearSinglePicDots();
                break;

            // The empty key has a click listener so it can be tapped, but it adds nothing.
            case R.id.txtView_empty:
                break;

            // Single-picture keys append their label text, so the digit comes from the layout
            // text, not from the case.
            case R.id.textView1:
                if (singlePicInput.getText().length() < PIN_LENGTH) {
                    singlePicInput.append(digit1Label.getText());
                }
                break;

            case R.id.textView2:
                if (singlePicInput.getText().length() < PIN_LENGTH) {
                    singlePicInput.append(digit2Label.getText());
                }
                break;

            case R.id.textView3:
                if (singlePicInput.getText().length() < PIN_LENGTH) {
                    singlePicInput.append(digit3Label.getText());
                }
                break;

            case R.id.textView4:
                if (singlePicInput.getText().length() < PIN_LENGTH) {
                    singlePicInput.append(digit4Label.getText());
                }
                break;

            case R.id.textView5:
                if (singlePicInput.getText().length() < PIN_LENGTH) {
                    singlePicInput.append(digit5Label.getText());
                }
                break;

            case R.id.textView6:
                if (singlePicInput.getText().length() < PIN_LENGTH) {
                    singlePicInput.append(digit6Label.getText());
                }
                break;

            case R.id.textView7:
                if (singlePicInput.getText().length() < PIN_LENGTH) {
                    singlePicInput.append(digit7Label.getText());
                }
                break;

            case R.id.textView8:
                if (singlePicInput.getText().length() < PIN_LENGTH) {
                    singlePicInput.append(digit8Label.getText());
                }
                break;

            case R.id.textView9:
                if (singlePicInput.getText().length() < PIN_LENGTH) {
                    singlePicInput.append(digit9Label.getText());
                }
                break;

            case R.id.textView0:
                if (singlePicInput.getText().length() < PIN_LENGTH) {
                    singlePicInput.append(digit0Label.getText());
                }
                break;

            // Regular keys append their displayed text to the buffer; its TextWatcher then fills a
            // dot and checks the code.
            case R.id.one_button:
                if (passcodeInput.getText().length() < PIN_LENGTH) {
                    passcodeInput.append(oneButton.getText());
                }
                break;
            case R.id.two_button:
                if (passcodeInput.getText().length() < PIN_LENGTH) {
                    passcodeInput.append(twoButton.getText());
                }
                break;
            case R.id.three_button:
                if (passcodeInput.getText().length() < PIN_LENGTH) {
                    passcodeInput.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (passcodeInput.getText().length() < PIN_LENGTH) {
                    passcodeInput.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (passcodeInput.getText().length() < PIN_LENGTH) {
                    passcodeInput.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (passcodeInput.getText().length() < PIN_LENGTH) {
                    passcodeInput.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (passcodeInput.getText().length() < PIN_LENGTH) {
                    passcodeInput.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (passcodeInput.getText().length() < PIN_LENGTH) {
                    passcodeInput.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (passcodeInput.getText().length() < PIN_LENGTH) {
                    passcodeInput.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (passcodeInput.getText().length() < PIN_LENGTH) {
                    passcodeInput.append(zeroButton.getText());
                }
                break;
            case R.id.login_access_code_delete:
                clearPassDots();
                break;

            // Photo keys append a fixed digit for each image key id.
            case R.id.one_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("1");
                }
                break;
            case R.id.two_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("2");
                }
                break;
            case R.id.three_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("3");
                }
                break;
            case R.id.four_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("4");
                }
                break;
            case R.id.five_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("5");
                }
                break;
            case R.id.six_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("6");
                }
                break;
            case R.id.seven_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("7");
                }
                break;
            case R.id.eight_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("8");
                }
                break;
            case R.id.nine_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("9");
                }
                break;
            case R.id.zero_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("0");
                }
                break;
            case R.id.txt_Clear:
                clearPhotoPinDots();
                break;
        }
        try {
            // Regular and single-picture entries never touch photoPinInput, so for them this step
            // finds the same length as before and, while it is empty, changes nothing.
            showPhotoPinDot(photoPinInput.getText().length());
            if (photoPinInput.getText().length() == PIN_LENGTH) {
                if (PrefUtils.getString(getApplicationContext(), "prf_set_photo_pin_code", "")
                        .equalsIgnoreCase(photoPinInput.getText().toString())) {
                    removeOverlay();
                } else {
                    // A wrong photo PIN clears the dots and buffer, then shakes the photo key
                    // table.
                    clearPhotoPinDots();
                    photoPinInput.setText("");
                    shakePhotoPinPad();
                }
            }
        } catch (Exception ex) {
            // Failures are only logged, so a bad click leaves the pad as it was.
            Log.e("ContentValues", "" + ex);
        }
    }
    /**
     * For button positions 3, 4, 6, 7, 10, 11 and 16 the regular key text turns black; every other
     * position keeps the layout's text colour.
     */
    private void applyKeypadTheme(int selectedThemePosition) {
        if (selectedThemePosition == 3) {
            resetKeypadTextColor();
        }
        if (selectedThemePosition == 4) {
            resetKeypadTextColor();
        }
        if (selectedThemePosition == 6) {
            resetKeypadTextColor();
        }
        if (selectedThemePosition == 7) {
            resetKeypadTextColor();
        }
        if (selectedThemePosition == 10) {
            resetKeypadTextColor();
        }
        if (selectedThemePosition == 11) {
            resetKeypadTextColor();
        }
        if (selectedThemePosition == 16) {
            resetKeypadTextColor();
        }
    }

    private void resetKeypadTextColor() {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    /**
     * Resets all four regular-PIN dots and empties the buffer; the delete key uses this, so delete
     * clears the whole entry.
     */
    private void clearPassDots() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeInput.setText("");
    }
    /**
     * Fills only the dot matching the current length; earlier dots stay filled from earlier calls,
     * so three taps fill dots 1, 2 and 3, and length 0 touches nothing.
     */
    public void showPassDot(int length) {
        if (length == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }
    /**
     * Loads the shake animation each time and plays it on the regular key table.
     */
    public void shakePassPad() {
        Animation wiggle = AnimationUtils.loadAnimation(this, R.anim.shake);
        passcodePadLayout.startAnimation(wiggle);
    }
    /**
     * Same one-dot-per-length filling as showPassDot, for the single-picture pad's dots.
     */
    public void showSinglePicDot(int length) {
        if (length == 1) {
            singlePicDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            singlePicDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            singlePicDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            singlePicDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }
    /**
     * Empties the single-picture dots and buffer; it serves both the clear key and a wrong code.
     */
    private void clearSinglePicDots() {
        singlePicDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        singlePicDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        singlePicDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        singlePicDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        singlePicInput.setText("");
    }
    /**
     * The single-picture pad shakes its photo view, not a key table.
     */
    public void shakeSinglePicPad() {
        Animation wiggle = AnimationUtils.loadAnimation(this, R.anim.shake);
        singlePicMask.startAnimation(wiggle);
    }
    /**
     * Puts the same bitmap on all ten photo-PIN image keys; setupPhotoPin passes the normal-state
     * photo.
     */
    private void setPhotoPatternImages(Bitmap bitmap) {
        oneButtonImg.setImageBitmap(bitmap);
        twoButtonImg.setImageBitmap(bitmap);
        threeButtonImg.setImageBitmap(bitmap);
        fourButtonImg.setImageBitmap(bitmap);
        fiveButtonImg.setImageBitmap(bitmap);
        sixButtonImg.setImageBitmap(bitmap);
        sevenButtonImg.setImageBitmap(bitmap);
        eightButtonImg.setImageBitmap(bitmap);
        nineButtonImg.setImageBitmap(bitmap);
        zeroButtonImg.setImageBitmap(bitmap);
    }
    /**
     * Empties the photo-PIN dots and buffer, for both the clear key and a wrong code.
     */
    private void clearPhotoPinDots() {
        photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinInput.setText("");
    }
    /**
     * Fills the photo-PIN dot for the current length, the same way showPassDot does for the
     * regular pad.
     */
    private void showPhotoPinDot(int length) {
        if (length == 1) {
            photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    public void shakePhotoPinPad() {
        Animation wiggle = AnimationUtils.loadAnimation(this, R.anim.shake);
        photoPinPadLayout.startAnimation(wiggle);
    }
    /**
     * Fills the polygon dot matching the buffer length after each key tap.
     */
    private void showPolygonDot(int length) {
        if (length == 1) {
            polygonDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            polygonDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            polygonDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            polygonDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }
    /**
     * Shakes the whole polygon container, keys and dots together.
     */
    public void shakePolygonPad() {
        Animation wiggle = AnimationUtils.loadAnimation(this, R.anim.shake);
        polygonPinLayout.startAnimation(wiggle);
    }
    /**
     * Resets the four polygon dots and empties the buffer.
     */
    private void clearPolygonDots() {
        polygonDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonInput.setText("");
    }
    /**
     * Reads an array saved as a count under key + "_size" and items under key + "_0", key + "_1"
     * and so on from the "preferencename" file; size 3 reads items 0 to 2, missing items come back
     * null, and a missing count gives an empty array.
     */
    public  String[] getStringArrayPref(String key,Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }
    /**
     * Fills the heart dot matching the buffer length after each key tap.
     */
    public void showHeartDot(int length) {
        if (length == 1) {
            heartDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            heartDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            heartDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            heartDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }
    /**
     * Shakes the whole heart container, keys and dots together.
     */
    public void shakeHeartPad() {
        Animation wiggle = AnimationUtils.loadAnimation(this, R.anim.shake);
        heartPinLayout.startAnimation(wiggle);
    }
    /**
     * Resets the four heart dots and empties the buffer; the delete key and a wrong code both use
     * it.
     */
    public void clearHeartDots() {
        heartDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        heartDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        heartDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        heartDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        heartInput.setText("");
    }

}
