/*
 * Lets the user photograph or pick an image, crops it to a square with UCrop, and shows it in a
 * square frame. The user can then layer stickers decoded from asset folders, a drawable overlay
 * with adjustable opacity, and text bitmaps returned by TextActivity. Picking is followed by
 * startCrop, then onActivityResult, handleCropResult, showSelectedImage and enableEditing; the
 * edit buttons stay unclickable until hasImage is set. Saving renders the frame into the static
 * finalBitmap, trims its transparent borders, writes it as PNG to the cache on a worker thread and
 * opens SaveSelfieActivity. At most one StickerView, held in activeSticker, is in edit mode at a
 * time.
 */
package sparkle.celebrityapps.selfiewithmouniroy.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sparkle.celebrityapps.selfiewithmouniroy.EventLogger;
import sparkle.celebrityapps.selfiewithmouniroy.R;
import sparkle.celebrityapps.selfiewithmouniroy.Utils.AppUtils;
import sparkle.celebrityapps.selfiewithmouniroy.Utils.HorizontalListView;
import sparkle.celebrityapps.selfiewithmouniroy.adapters.OverlayAdapter;
import sparkle.celebrityapps.selfiewithmouniroy.adapters.StickerAdapter;
import sparkle.celebrityapps.selfiewithmouniroy.models.OverlayItem;
import sparkle.celebrityapps.selfiewithmouniroy.models.StickerItem;
import sparkle.celebrityapps.selfiewithmouniroy.views.StickerView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult that onActivityResult switches on. They sit in one
     * switch with UCrop.REQUEST_CROP and the literal 20, so they must all differ or the switch
     * will not compile.
     */
    private static final int REQUEST_SELECT_PICTURE_GALLERY = 0x01;
    private static final int REQUEST_SELECT_PICTURE_PREVIEW = 0x03;

    private static final int REQUEST_CAMERA = 105;
    private static final int ADD_TEXT = 444;
    private static final int REQUEST_CODE_SAVE = 100;
    ImageView mainImage;

    /**
     * Set by clicks in the frame list.
     */
    private boolean overlayApplied;
    private SeekBar overlaySeekBar;
    int overlayAlpha;
    /**
     * Static reference to the activity, assigned in onCreate.
     */
    public static Activity currentActivity;
    private ProgressDialog progressDialog;
    /**
     * Written on the main thread by the save click, then read on the worker thread that runs
     * saveImageToCache; it is public static.
     */
    public static Bitmap finalBitmap;
    InterstitialAd interstitialAd;
    /**
     * Counter last read from the "AD_PREFERENCE" preference by maybeShowAd.
     */
    int adCounter;

    private RelativeLayout bottomPanel, mainLayout, secondaryBar;
    private LinearLayout bottomBar, effectsBar;
    ImageButton galleryButton, cameraButton;
    ImageView girlButton, effectButton, stickerButton;
    private ImageView framesButton, textButton, backgroundImage, overlayImage, save;
    private AdView adView;
    private Bundle extrasBundle;
    ArrayList<OverlayItem> overlayItems;
    public static String imagePath;

    ImageView cancelEmojiButton;
    /**
     * False until showSelectedImage runs. It gates the save click, the bottom bar click and the
     * clickable state of the edit buttons in initViews.
     */
    private Boolean hasImage = false;
    /**
     * Content URI from FileProvider for the camera's output file. It is kept in a field because
     * the camera writes to EXTRA_OUTPUT and the result intent does not have to carry the image.
     */
    Uri cameraUri;
    RelativeLayout mainFrame, cancelEmojiLayout;
    boolean edited = false;
    /**
     * Every StickerView added to stickerEditLayout; the delete callback removes a view from both
     * places.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * The one sticker that is in edit mode, or null before the first sticker is added.
     */
    private StickerView activeSticker;
    String eventName;
    /**
     * The three item lists are cleared and refilled from their asset folders each time the
     * matching button is clicked. Their selected flags are read and reset by applySelectedEffects.
     */
    private ArrayList<StickerItem> celebrityItems = new ArrayList<>();
    ArrayList<StickerItem> selectedItems = new ArrayList<>();
    private ArrayList<StickerItem> stickerItems = new ArrayList<>();
    private ArrayList<StickerItem> effectItems = new ArrayList<>();
    /**
     * Points at whichever of the three lists was loaded last, and is handed to a new
     * StickerAdapter.
     */
    private List<StickerItem> currentItems;
    OverlayAdapter overlayAdapter;
    private RecyclerView recyclerView;
    StickerAdapter stickerAdapter;
    /**
     * Set to 1 in onCreate.
     */
    int pageState;
    boolean firstRun = true;

    /**
     * Takes the current sticker out of edit mode. It runs before the frame is captured for saving
     * and when the user switches to another tool.
     */
    private void deselectSticker() {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    private HorizontalListView effectList;

    /**
     * Wraps a decoded bitmap in a new StickerView on top of the frame and makes it the active
     * sticker. A null bitmap, for example from a failed asset decode, is ignored and nothing is
     * added.
     */
    private void addStickerBitmap(Bitmap newBitmap) {
        if (newBitmap != null) {
            try {
                edited = true;

                final StickerView stickerView = new StickerView(MainActivity.this);
                stickerView.setBitmap(newBitmap);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {

                        // Removing the view from both the list and the layout keeps stickerViews
                        // matching what is on screen.
                        stickerViews.remove(stickerView);
                        stickerEditLayout.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {

                        // Moves edit mode to the touched sticker. It relies on activeSticker
                        // already being set, which addStickerBitmap does through setActiveSticker
                        // for every sticker it adds.
                        activeSticker.setInEdit(false);
                        activeSticker = stickerView;
                        edited = true;
                        activeSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {

                    }
                });

                // Each sticker view fills the whole edit layout and is centred in it. A
                // RelativeLayout draws later children above earlier ones, so a new sticker lies on
                // top.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                stickerEditLayout.addView(stickerView, lp);

                stickerViews.add(stickerView);
                // Turns off edit mode on the previous sticker, so only the new one shows its edit
                // state.
                setActiveSticker(stickerView);
            } catch (Exception e) {


            }

        }
    }

    /**
     * Sends the picked or captured image to UCrop; the result returns to onActivityResult with
     * UCrop.REQUEST_CROP. The output goes to the cache directory under a 14-digit yyyyMMddHHmmss
     * stamp followed by "SampleCropImage.jpg", so two crops in the same second share a file name.
     */
    private void startCrop(Uri uri) {
        String destinationFileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        destinationFileName += "SampleCropImage.jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        // A fixed 1:1 ratio, with free-style cropping turned off below, makes the result square,
        // matching the frame whose height initViews sets to the screen width.
        uCrop.withAspectRatio(1, 1);

        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(false);
        uCrop.withOptions(options);

        uCrop.start(this);
    }


    /**
     * Decodes the asset off the main thread. The sticker is added in ImageLoadTask.onPostExecute,
     * back on the main thread.
     */
    private void loadAssetBitmap(String bitmapPath) {
        new ImageLoadTask().execute(bitmapPath);
    }

    /**
     * Swaps edit mode from the previous active sticker to view.
     */
    private void setActiveSticker(StickerView view) {
        try {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }

            activeSticker = view;
            activeSticker.setInEdit(true);

        } catch (Exception e) {

        }
    }

    /**
     * Shows the cropped image and switches the screen from picking to editing. It clears the
     * placeholder backgrounds, hides the camera and gallery buttons and enables the edit tools.
     * imagePath here is the UCrop output URI as a string, which Glide loads center-cropped into
     * mainImage.
     */
    private void showSelectedImage(String imagePath) {
        mainLayout.setBackgroundResource(android.R.color.transparent);
        backgroundImage.setImageBitmap(null);
        backgroundImage.setBackgroundResource(android.R.color.transparent);
        // dontAnimate keeps Glide from cross-fading from the old placeholder.
        Glide.with(this).load(imagePath).dontAnimate().centerCrop().into(mainImage);
        hasImage = true;
        if (!hasImage) {
            save.setVisibility(View.INVISIBLE);
        } else if (hasImage) {
            save.setVisibility(View.VISIBLE);
        }
        // Asks the framework to rebuild the options menu now that an image is present.
        invalidateOptionsMenu();
        mainFrame.setBackgroundResource(android.R.color.transparent);
        cameraButton.setVisibility(View.GONE);
        galleryButton.setVisibility(View.GONE);
        enableEditing();
    }

    /**
     * Takes the output URI from the UCrop result. A null URI shows a toast and leaves the screen
     * unchanged.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            showSelectedImage(String.valueOf(resultUri));
            bottomPanel.setVisibility(View.GONE);
        } else {
            Toast.makeText(MainActivity.this, "Can not retrieved image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows UCrop's error message when the result carries a Throwable, otherwise a generic toast.
     */
    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(MainActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MainActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the views, wires their click listeners and loads the banner ad. It must run after
     * setContentView, because every findViewById here depends on the inflated activity_main
     * layout.
     */
    private void initViews() {
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        galleryButton = findViewById(R.id.btnGalary);
        galleryButton.setOnClickListener(this);
        cameraButton = findViewById(R.id.btnCamera);
        cameraButton.setOnClickListener(this);
        mainImage = findViewById(R.id.iv_img);
        bottomPanel = findViewById(R.id.bottom);
        bottomPanel.setVisibility(View.GONE);
        bottomBar = findViewById(R.id.bottom1);
        secondaryBar = findViewById(R.id.bottom2);
        girlButton = findViewById(R.id.iv_girl);
        girlButton.setOnClickListener(this);
        effectButton = findViewById(R.id.iv_effect);
        effectButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);
        cancelEmojiButton = findViewById(R.id.btncancelemoji);
        cancelEmojiButton.setOnClickListener(this);
        cancelEmojiLayout = findViewById(R.id.rl_cancel_emoji);
        cancelEmojiLayout.setOnClickListener(this);

        framesButton = findViewById(R.id.iv_frames);
        framesButton.setOnClickListener(this);
        mainLayout = findViewById(R.id.ll_main);
        backgroundImage = findViewById(R.id.iv_ll_main);
        effectList = findViewById(R.id.grid_Effect);
        effectList.setVisibility(View.GONE);
        stickerEditLayout = findViewById(R.id.img_sticker_edit);
        // Starts the edit layout with no stickers in it.
        stickerEditLayout.removeAllViews();
        overlaySeekBar = findViewById(R.id.seekOverlay);
        effectsBar = findViewById(R.id.effects_hor);
        effectsBar.setVisibility(View.GONE);
        overlayImage = findViewById(R.id.overlay);
        mainFrame = findViewById(R.id.main2_frm);
        // Makes the frame as tall as the screen is wide, so on a 1080 px wide screen its height is
        // 1080 px, matching the square crop.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainFrame.getLayoutParams();
        params.height = AppUtils.getScreenWidth();
        textButton = findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);
        mainFrame.setLayoutParams(params);
        // A touch that reaches the frame itself clears sticker edit mode. Returning false leaves
        // the event unconsumed, so normal touch handling continues.
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                deselectSticker();
                return false;
            }
        });
        // hasImage is still false on the first call, so the edit buttons ignore clicks until
        // enableEditing turns them on.
        if (!hasImage) {
            girlButton.setClickable(false);
            framesButton.setClickable(false);
            effectButton.setClickable(false);
            stickerButton.setClickable(false);
            textButton.setClickable(false);
        }
        save = findViewById(R.id.img_save_selfie);
        save.setOnClickListener(this);
        // Tapping the bottom bar shows the tool bar when an image exists, and the pick panel when
        // it does not.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasImage) {
                    bottomPanel.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    // Loads and shows an interstitial on every second call, counted in preferences
    private void maybeShowAd() {
        // The counter defaults to 1. For example, 1 is odd, so 2 is stored and no ad is shown; on
        // the next call 2 is even, so the counter is reset to 1 and an ad is loaded.
        adCounter = AppUtils.getIntPref(this, "AD_PREFERENCE", 1);
        AppUtils.getIntPref(this, "AD_PREFERENCE", adCounter);
        if (adCounter % 2 == 0) {
            AppUtils.setIntPref(this, "AD_PREFERENCE", 1);
            interstitialAd.loadAd(new AdRequest.Builder().build());

            // The listener shows the interstitial as soon as its load finishes.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                    super.onAdLoaded();
                }
            });
        } else {
            AppUtils.setIntPref(this, "AD_PREFERENCE", adCounter + 1);
        }
    }

    /**
     * Rebuilds the overlay list and its adapter each time the frames tool opens. A tap on an item
     * applies that overlay and resets its opacity.
     */
    private void setupFrameEffects() {
        loadOverlayItems();
        overlayAdapter = new OverlayAdapter(this, overlayItems);
        effectList.setAdapter(overlayAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // selected item

                overlayApplied = true;
                // Index i is the tapped position in overlayItems, so the order built in
                // loadOverlayItems decides which drawable each thumbnail applies.
                overlayImage.setImageDrawable(getResources().getDrawable(overlayItems.get(i).getImageId()));
                // MATRIX scaling draws the drawable without fitting it to the view.
                overlayImage.setScaleType(ImageView.ScaleType.MATRIX);
                // Resets the opacity to the seek bar midpoint for every newly chosen overlay.
                setupOverlaySeekBar();
                overlayApplied = true;
                if (overlayApplied) {
                    effectList.setVisibility(View.VISIBLE);
                } else {
                    effectList.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void setupOverlaySeekBar() {
        // A range of 0 to 255 matches the int range of ImageView.setAlpha, where 0 is fully
        // transparent and 255 is fully opaque.
        overlaySeekBar.setMax(255);
        overlaySeekBar.setKeyProgressIncrement(1);
        // Starts at 127, about half opacity.
        overlaySeekBar.setProgress(127);
        overlayAlpha = overlaySeekBar.getProgress();
        overlayImage.setAlpha(overlayAlpha);
        // Each progress change, whether from touch or keys, is applied to the overlay at once.
        overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                overlayAlpha = overlaySeekBar.getProgress();
                overlayImage.setAlpha(overlayAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Builds 19 overlay entries, each pairing two drawables. The first is shown by the list, and
     * the second is applied through getImageId. The list position is the index used by the click
     * handler.
     */
    private void loadOverlayItems() {
        overlayItems = new ArrayList<>();
        overlayItems.add(new OverlayItem(R.drawable.e0_thumb, R.drawable.e0));
        overlayItems.add(new OverlayItem(R.drawable.h_1, R.drawable.h1));
        overlayItems.add(new OverlayItem(R.drawable.h_2, R.drawable.h2));
        overlayItems.add(new OverlayItem(R.drawable.h_3, R.drawable.h3));
        overlayItems.add(new OverlayItem(R.drawable.h_4, R.drawable.h4));
        overlayItems.add(new OverlayItem(R.drawable.h_5, R.drawable.h5));
        overlayItems.add(new OverlayItem(R.drawable.h_6, R.drawable.h6));
        overlayItems.add(new OverlayItem(R.drawable.h_7, R.drawable.h7));
        overlayItems.add(new OverlayItem(R.drawable.h_8, R.drawable.h8));
        overlayItems.add(new OverlayItem(R.drawable.h_9, R.drawable.h9));
        overlayItems.add(new OverlayItem(R.drawable.h_10, R.drawable.h10));
        overlayItems.add(new OverlayItem(R.drawable.h_11, R.drawable.h11));
        overlayItems.add(new OverlayItem(R.drawable.h_12, R.drawable.h12));
        overlayItems.add(new OverlayItem(R.drawable.h_13, R.drawable.h13));
        overlayItems.add(new OverlayItem(R.drawable.h_14, R.drawable.h14));
        overlayItems.add(new OverlayItem(R.drawable.h_15, R.drawable.h15));
        overlayItems.add(new OverlayItem(R.drawable.h_16, R.drawable.h16));
        overlayItems.add(new OverlayItem(R.drawable.h_17, R.drawable.h17));
        overlayItems.add(new OverlayItem(R.drawable.h_18, R.drawable.h18));
    }

    private void setupStickerClicks() {
        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skips position -1, the value RecyclerView uses for NO_POSITION.
                if (position > -1) {
                    // Marks the item, then applySelectedEffects turns every marked item into a
                    // sticker at once.
                    stickerAdapter.selectItem(position);
                    applySelectedEffects();
                }


            }
        });
    }

    // Adds every selected item of all lists as a sticker and clears the selection
    private void applySelectedEffects() {
        // Each flag is cleared in the same pass that collects it, so a pick is added only once,
        // even if the user selects the same item again later.
        selectedItems.clear();
        for (int i = 0; i < celebrityItems.size(); i++) {
            if (celebrityItems.get(i).selected) {
                selectedItems.add(celebrityItems.get(i));
            }
            celebrityItems.get(i).selected = false;
        }
        for (int i = 0; i < stickerItems.size(); i++) {
            if (stickerItems.get(i).selected) {
                selectedItems.add(stickerItems.get(i));
            }
            stickerItems.get(i).selected = false;
        }
        for (int i = 0; i < effectItems.size(); i++) {
            if (effectItems.get(i).selected) {
                selectedItems.add(effectItems.get(i));
            }
            effectItems.get(i).selected = false;
        }
        // Each path starts its own ImageLoadTask. AsyncTask.execute runs tasks one after another
        // by default, so stickers are added in list order.
        if (selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                String path = selectedItems.get(i).path;
                if (path != null && path.length() != -1) {
                    loadAssetBitmap(path);
                }
            }
        }
    }

    private List<StickerItem> loadEffectItems() throws IOException {
        // Asset names come back without their folder, so the folder is prepended, for example
        // "Image_effects/" plus the file name. An empty folder leaves the list empty.
        String[] files = getAssets().list("Image_effects");
        effectItems.clear();
        for (String file : files) {
            StickerItem i = new StickerItem();
            i.path = "Image_effects/" + file;
            effectItems.add(i);
        }

        // Returns the field itself, not a copy, so the adapter shows the same list that the next
        // load clears and refills.
        return effectItems;
    }

    /**
     * Same pattern as loadEffectItems, for the "sticker_effects" asset folder.
     */
    private List<StickerItem> loadStickerItems() throws IOException {
        String[] files = getAssets().list("sticker_effects");
        stickerItems.clear();
        for (String file : files) {
            StickerItem i = new StickerItem();
            i.path = "sticker_effects/" + file;
            stickerItems.add(i);
        }

        return stickerItems;
    }

    /**
     * Same pattern as loadEffectItems, for the "celebrity" asset folder.
     */
    private List<StickerItem> loadCelebrityItems() throws IOException {
        String[] files = getAssets().list("celebrity");
        celebrityItems.clear();
        for (String file : files) {
            StickerItem i = new StickerItem();
            i.path = "celebrity/" + file;
            celebrityItems.add(i);
        }

        return celebrityItems;
    }

    /**
     * Sets up the horizontal sticker list, the save progress dialog and the interstitial ad, then
     * calls initViews. The interstitial is only given its unit id here; it is loaded later by
     * maybeShowAd.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        currentActivity = this;
        Bundle pageBundle = new Bundle();
        pageBundle.putInt("Page_ID", 1);
        Log.d("page_event", "Edit_Selfie_Page");
        recyclerView = findViewById(R.id.recyclerselfie);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the image is being saved.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Generating your " + getResources().getString(R.string.app_name) + "...");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_inter));
        pageState = 1;
        initViews();
    }


    /**
     * Opens a chooser for any openable image. The result returns with
     * REQUEST_SELECT_PICTURE_GALLERY and carries the image URI in data.getData().
     */
    private void pickFromGallery() {
        Intent intent = new Intent();
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent,
                getString(R.string.label_select_picture)), REQUEST_SELECT_PICTURE_GALLERY);
    }


    /**
     * Makes the edit buttons clickable and swaps the pick panel for the tool bar. It is called
     * once an image is shown.
     */
    private void enableEditing() {
        girlButton.setClickable(true);
        framesButton.setClickable(true);
        effectButton.setClickable(true);
        stickerButton.setClickable(true);
        textButton.setClickable(true);
        bottomPanel.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Routes each returned result to its next step. A gallery or camera image goes to cropping, a
     * crop result is shown, a text file becomes a sticker, and the save screen or request 20 can
     * close this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed crop ends with UCrop.RESULT_ERROR and shows its error; otherwise only RESULT_OK
        // results are handled, and a cancelled picker, camera, crop or text screen leaves the
        // editor as it is.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PICTURE_GALLERY:
                    // Some pickers return no data URI; in that case a toast is shown and cropping
                    // is not started.
                    if (data.getData() != null) {
                        startCrop(data.getData());
                    } else {
                        Toast.makeText(MainActivity.this, "Can not retrieve selected image.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_SELECT_PICTURE_PREVIEW: //RC for preview selfie
                    Toast.makeText(MainActivity.this,"preview", Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_CAMERA:
                    // Uses the URI stored by launchCamera, because the camera wrote its picture to
                    // that file.
                    if (cameraUri != null) {
                        startCrop(cameraUri);
                    } else {
                        Toast.makeText(MainActivity.this, "Can not retrieve selected image.", Toast.LENGTH_SHORT).show();

                    }

                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;

                // Closes this activity when a screen started with REQUEST_CODE_SAVE returns
                // RESULT_OK.
                case REQUEST_CODE_SAVE:
                    finish();
                    break;
                case 20:
                    // Finishes only when the returned extras hold true for "ToHome".
                    extrasBundle = data.getExtras();
                    if (extrasBundle.getBoolean("ToHome")) {
                        finish();
                    }
                    break;
                case ADD_TEXT:
                    // TextActivity returns the path of a rendered text image in "text_path". It is
                    // decoded from the file and added like any other sticker; an undecodable file
                    // gives null and nothing is added.
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("text_path")) {
                            String text_path = data.getStringExtra("text_path");

                            if (text_path != null && text_path.length() != 0) {

                                try {
                                    Bitmap myBitmap = BitmapFactory.decodeFile(text_path);

                                    if (myBitmap != null) {
                                        System.out.println("text_path....................." + myBitmap.getHeight());
                                        addStickerBitmap(myBitmap);

                                    }
                                } catch (Exception e) {
                                    return;
                                }
                            }
                        }
                    }
                    break;
            }
        }

    }

    private void launchCamera() {

        // Prepares a file and a FileProvider URI for the camera to write into. If the file path
        // cannot be created, it shows a toast and starts nothing.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = createImageFile();
        if (imageFile == null) {
            Toast.makeText(MainActivity.this, "Can not create image file.", Toast.LENGTH_SHORT).show();
            return;
        }
        // FileProvider.getUriForFile throws IllegalArgumentException unless this authority matches
        // a provider that covers the file's directory.
        cameraUri = FileProvider.getUriForFile(this, "sparkle.celebrityapps.selfiewithmouniroy.provider", imageFile);
        // setFlags replaces any flags already on the intent with this read grant for the URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    /**
     * Builds a path under the public Pictures directory, in a folder named after the app. The file
     * itself is not created here, only its path. It returns null if the folder is missing and
     * cannot be made.
     */
    private File createImageFile() {
        // Create an image file name
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Names have second precision, such as IMG_ followed by yyyyMMdd_HHmmss and .jpg, so two
        // captures in the same second get the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        return imageFile;
    }

    @Override
    public void onClick(View v) {

        // Each click logs eventName together with the clicked view id under "ButtonID".
        Bundle bundle = new Bundle();
        bundle.putInt("ButtonID", v.getId());

        switch (v.getId()) {

            case R.id.btnCamera:
                eventName = "Selfie_Select_from_Camera";
                launchCamera();
                break;
            case R.id.btnGalary:
                eventName = "Selfie_Select_from_Gallery";
                pickFromGallery();
                break;
            // The cancel and save cases do not set eventName, so their log entry reuses the name
            // from the last button that did.
            case R.id.rl_cancel_emoji:
            case R.id.btncancelemoji:
                maybeShowAd();
                bottomBar.setVisibility(View.VISIBLE);
                secondaryBar.setVisibility(View.INVISIBLE);
                cancelEmojiButton.setVisibility(View.INVISIBLE);
                effectsBar.setVisibility(View.GONE);
                break;
            // Capturing and trimming run on the main thread, because they read the view's drawing
            // cache. Only the file write and the start of the next screen run on the worker
            // thread.
            case R.id.img_save_selfie:
                if (hasImage) {
                    progressDialog.show();
                    // Done before trimBitmap so the sticker is out of edit mode when the frame is
                    // captured.
                    deselectSticker();
                    finalBitmap = trimBitmap();
                    new Thread() {
                        @Override
                        public void run() {
                            saveImageToCache();
                            progressDialog.dismiss();

                        }
                    }.start();
                }
                break;

            // The effect, girl and sticker cases share one pattern: load a list, wrap it in a new
            // StickerAdapter and attach the click handler. This one loads "sticker_effects". If
            // the asset listing throws, currentItems keeps the previously loaded list.
            case R.id.iv_effect:
                eventName = "Selfie_Select_Celebrity_Sticker";
                effectList.setVisibility(View.GONE);
                bottomBar.setVisibility(View.INVISIBLE);
                secondaryBar.setVisibility(View.VISIBLE);
                cancelEmojiButton.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.VISIBLE);
                try {
                    currentItems = loadStickerItems();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stickerAdapter = new StickerAdapter(this, currentItems);
                recyclerView.setAdapter(stickerAdapter);
                setupStickerClicks();

                break;
            // Shows the frame list, its bar and the opacity seek bar instead of the sticker list.
            case R.id.iv_frames:
                eventName = "Selfie_Select_Frames";

                setupFrameEffects();
                bottomBar.setVisibility(View.INVISIBLE);
                secondaryBar.setVisibility(View.VISIBLE);
                cancelEmojiButton.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.GONE);

                effectList.setVisibility(View.VISIBLE);
                effectsBar.setVisibility(View.VISIBLE);
                overlaySeekBar.setVisibility(View.VISIBLE);
                deselectSticker();
                break;
            // Loads the "celebrity" asset folder into the sticker list.
            case R.id.iv_girl:
                eventName = "Selfie_Select_Celebrity_Stickerimg";

                deselectSticker();
                effectList.setVisibility(View.GONE);
                bottomBar.setVisibility(View.INVISIBLE);
                secondaryBar.setVisibility(View.VISIBLE);
                cancelEmojiButton.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.VISIBLE);
                try {
                    currentItems = loadCelebrityItems();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                stickerAdapter = new StickerAdapter(this, currentItems);
                recyclerView.setAdapter(stickerAdapter);
                setupStickerClicks();
                break;
            // Loads the "Image_effects" asset folder into the sticker list.
            case R.id.iv_sticker:
                eventName = "Selfie_Select_Emoji";

                effectList.setVisibility(View.GONE);
                bottomBar.setVisibility(View.INVISIBLE);
                secondaryBar.setVisibility(View.VISIBLE);
                cancelEmojiButton.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.VISIBLE);
                try {
                    currentItems = loadEffectItems();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stickerAdapter = new StickerAdapter(this, currentItems);
                recyclerView.setAdapter(stickerAdapter);
                setupStickerClicks();

                break;
            // Hides the overlay controls and opens TextActivity. Its result arrives under ADD_TEXT
            // with a "text_path" extra.
            case R.id.iv_text:
                eventName = "Selfie_Add_Text";

                effectsBar.setVisibility(View.GONE);
                overlaySeekBar.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);

                deselectSticker();

                Intent intent = new Intent(MainActivity.this, TextActivity.class);
                startActivityForResult(intent, ADD_TEXT);
                break;

        }
        Log.d("button_clicked_event", eventName);
        EventLogger.getInstance(this).logEvent(eventName, bundle);
    }


    /**
     * Holds every StickerView; it is assigned and emptied in initViews.
     */
    RelativeLayout stickerEditLayout;


    /**
     * Runs on the worker thread started by the save button, after the button captured the frame
     * into the static finalBitmap on the main thread. It always writes to the same cache file
     * "pic", overwriting the last save, before opening SaveSelfieActivity.
     */
    private void saveImageToCache() {
        Log.v("TAG", "saveImageToCache is called");
        Log.e("finalEditedBitmapImage", finalBitmap.toString());
        FileOutputStream out = null;
        // Each save overwrites the single cache file "pic".
        File file_cache = this.getBaseContext().getCacheDir();
        File picture_file = new File(file_cache, "pic");
        try {
            out = new FileOutputStream(picture_file);
            // PNG keeps the alpha channel left by trimming. PNG is lossless, so the quality value
            // of 100 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // SaveSelfieActivity is started even if writing the file failed; the failure is only
        // logged.
        Intent intent = new Intent(MainActivity.this, SaveSelfieActivity.class);
        startActivity(intent);
    }

    // Renders the edit frame and cuts away its transparent borders
    private Bitmap trimBitmap() {
        // The drawing cache holds the frame as currently drawn, with the image, overlay and
        // stickers. createBitmap copies it, so the cache can be switched off afterwards.
        mainFrame.setDrawingCacheEnabled(true);
        Bitmap finalBit = Bitmap.createBitmap(mainFrame.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            finalBit.setConfig(Bitmap.Config.ARGB_8888);
        }
        mainFrame.setDrawingCacheEnabled(false);
        int top, bottom, left, right;
        int height = finalBit.getHeight();
        int width = finalBit.getWidth();
        // All four bounds start at the full size and only shrink when a pixel other than 0 is
        // found.
        top = height;
        bottom = height;
        left = width;
        right = width;

        // Checks every pixel, width times height getPixel calls; for 1080 by 1080 that is about
        // 1.17 million calls on the main thread.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Only the value 0, fully transparent black, counts as empty, so a pixel with zero
                // alpha but other colour bits set still counts as content.
                if (finalBit.getPixel(x, y) != 0) { //is not transparent
                    if (x < left) left = x;
                    // right and bottom are margins measured from the far edges. For width 100, a
                    // pixel at x 89 gives right = 100 - 89 - 1 = 10.
                    if (width - x - 1 < right) right = width - x - 1;
                    if (y < top) top = y;
                    if (height - y - 1 < bottom) bottom = height - y - 1;
                }
            }
        }
        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // Crops to the content box. For example, with width 100, left 10 and right 10, the result
        // is 80 pixels wide, starting at x 10.
        finalBit = Bitmap.createBitmap(finalBit, left, top, width - left - right, height - top - bottom);
        return finalBit;
    }


    /**
     * Decodes one asset image on a background thread and hands the bitmap to addStickerBitmap on
     * the main thread.
     */
    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            return decodeAssetImage(strings);
        }

        /**
         * Reads the whole asset in 1024-byte chunks into memory, then decodes the bytes. An
         * IOException is logged and null is returned, which addStickerBitmap ignores.
         */
        protected Bitmap decodeAssetImage(String... strings) {
            Bitmap bitmap = null;
            try {
                InputStream inputStream = getAssets().open(strings[0]);
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                int buffersize = 1024;
                byte[] buffer = new byte[buffersize];

                int len = 0;
                if (inputStream != null) {
                    while ((len = inputStream.read(buffer)) != -1) {
                        byteBuffer.write(buffer, 0, len);
                    }
                    inputStream.close();
                }
                bitmap = BitmapFactory.decodeByteArray(
                        byteBuffer.toByteArray(), 0,
                        byteBuffer.toByteArray().length);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread, because it is only called from onPostExecute.
         */
        protected void showLoadedImage(Bitmap b) {
            addStickerBitmap(b);
            super.onPostExecute(b);

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // AsyncTask calls onPostExecute on the main thread, where adding a view to the layout
            // is allowed.
            showLoadedImage(bitmap);
        }
    }


}
