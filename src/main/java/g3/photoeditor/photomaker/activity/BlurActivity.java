/*
 * Shows a photo over a blurred copy of itself so the user can frame it with a border, then saves
 * the combined view and returns the saved path to the caller. The image path arrives in an intent
 * extra. Once the layout has a size, the photo is scaled into three quarters of the view, shown
 * sharp in a movable overlay, and blurred behind it. The tool panel calls back through
 * OnToolsPhoto to change the blur level and the border's shape, width and color. Blur and save
 * work run on background loaders that are kept in one list so onDestroy can cancel them.
 */
package g3.photoeditor.photomaker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import g3.photoeditor.photomaker.AppUtils;
import g3.photoeditor.photomaker.R;
import g3.photoeditor.photomaker.components.MyFile;
import g3.photoeditor.photomaker.components.blur.BlurBitmap;
import g3.photoeditor.photomaker.components.blur.ManagerToolsBlur;
import g3.photoeditor.photomaker.components.blur.OnToolsPhoto;
import g3.photoeditor.photomaker.custom.ParallelogramView;
import g3.photoeditor.photomaker.enums.BlurLevel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lib.mylibutils.UtilLibKotlin;

import mylibsutil.multitouch.MultiTouchListener;
import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

import net.margaritov.preference.colorpicker.MyBottomSheetFragment;

public class BlurActivity extends BaseActivity implements OnToolsPhoto, View.OnClickListener {
    private static final String TAG = "BlurActivity";
    @BindView(R.id.image_blur_photo)
    ImageView blurPhoto;
    private Bitmap originBitmap;
    @BindView(R.id.view_border_overlay)
    ParallelogramView overlayBorder;
    @BindView(R.id.image_photo_overlay)
    ImageView overlayPhoto;
    @BindView(R.id.root_overlay)
    FrameLayout rootOverlay;
    @BindView(R.id.frame_container_blur)
    FrameLayout containerBlur;
    @BindView(R.id.linear_border_blur)
    LinearLayout layoutBorderSize;
    @BindView(R.id.layout_ad_blur)
    LinearLayout layoutAds;
    /**
     * Used only for the first blur after layout; OnBlur passes its level straight to loadBlurPhoto
     * without storing it here.
     */
    private BlurLevel mCurrentLevel = BlurLevel.LEVEL_1;
    private ManagerToolsBlur managerToolsBlur;
    private String pathFileBur;
    /**
     * Remembered so seek bar changes can redraw the border with the last chosen shape; setBorder
     * keeps it current.
     */
    private ParallelogramView.BorderType currentBorder = ParallelogramView.BorderType.BORDER_1;
    private String keyManagerAd = "" + System.currentTimeMillis();
    /**
     * Empty means no file has been written yet for the current save.
     */
    private String pathSaveTMP = "";
    /**
     * Holds every loader started by loadBlurPhoto and startSavePhoto, so onDestroy can cancel any
     * still running.
     */
    private ArrayList<AsyncTaskLoader> taskLoaderArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        setContentView(R.layout.blur_photo_activity);
        ButterKnife.bind(this);

        this.taskLoaderArrayList = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        // If there are no extras at all, the activity continues with a null path. It finishes only
        // when extras exist but the path is blank.
        if (extras != null) {
            String pathFile = extras.getString("BUNDLE_KEY_PATH_FILE_BLUR", "");
            this.pathFileBur = pathFile;
            L.d(TAG, "FATH FILE BLUR: " + this.pathFileBur);
            if (ExtraUtils.isBlank(pathFile)) {
                finish();
                return;
            }
        }

        // Sizing waits for a layout pass because the view reports zero width and height before it
        // has been measured.
        blurPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int viewWidth = (int) (blurPhoto.getWidth() * 0.75f);
                final int viewHeight = (int) (blurPhoto.getHeight() * 0.75f);
                L.e(TAG, "VIEW SIZE  [" + blurPhoto.getWidth() + "][" + blurPhoto.getHeight() + "]");
                L.e(TAG, "VIEW SIZE 3/4  [" + viewWidth + "][" + viewHeight + "]");
                final Bitmap original = BitmapFactory.decodeFile(pathFileBur);
                // Returning here skips removing the listener, so it runs again on the next layout
                // pass.
                if (original == null) return;
                L.e(TAG, "BITMAP SIZE  [" + original.getWidth() + "][" + original.getHeight() + "]");
                // fit the bitmap into 3/4 of the view, keeping its aspect ratio
                float width = viewWidth;
                // E.g. an 800x1200 view gives 600x900. A 1000x2000 bitmap first gets height
                // 600*2000/1000 = 1200, which exceeds 900, so height becomes 900 and width
                // 1000*900/2000 = 450.
                float height = width * original.getHeight() / original.getWidth();
                if (height > viewHeight) {
                    height = viewHeight;
                    width = original.getWidth() * height / original.getHeight();
                }

                L.e(TAG, "BITMAP SIZE NEW  [" + width + "][" + height + "]");
                originBitmap = UtilLib.getInstance().getResizedBitmap(original, (int) height, (int) width);
                // The overlay root, photo and border are all sized to the scaled bitmap so the
                // border frames the photo exactly.
                rootOverlay.getLayoutParams().width = originBitmap.getWidth();
                rootOverlay.getLayoutParams().height = originBitmap.getHeight();

                overlayPhoto.getLayoutParams().width = originBitmap.getWidth();
                overlayPhoto.getLayoutParams().height = originBitmap.getHeight();

                overlayBorder.getLayoutParams().width = originBitmap.getWidth();
                overlayBorder.getLayoutParams().height = originBitmap.getHeight();

                overlayPhoto.setImageBitmap(originBitmap);
                // The blur is built from the scaled bitmap, not the full-size decode, so the
                // background and overlay come from the same pixels.
                loadBlurPhoto(mCurrentLevel);

                // Attached to the root, so dragging or scaling moves the photo and its border
                // together.
                rootOverlay.setOnTouchListener(new MultiTouchListener());
                ExtraUtils.removeGlobalOnLayoutListener(blurPhoto, this);
            }
        });

        managerToolsBlur = new ManagerToolsBlur(this, null);
        managerToolsBlur.setOnToolsPhoto(this);
        managerToolsBlur.setBorderSelector(currentBorder);
        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    /**
     * Shows the loading indicator, blurs originBitmap on a background loader, and puts the result
     * in blurPhoto. The indicator is hidden again in onCompleted.
     */
    private void loadBlurPhoto(BlurLevel blurLevel) {
        final IDoBackGround mIDoBackGround = new IDoBackGround() {
            private Bitmap finalBitmap = null;
            
            @Override
            public void onDoBackGround(boolean isStop) {
               // Runs off the main thread. The finished bitmap is handed to the view with post
               // because views may only be changed on the main thread.
               finalBitmap = addPhotoBlur(originBitmap, blurLevel);
                blurPhoto.post(new Runnable() {
                    @Override
                    public void run() {
                        blurPhoto.setImageBitmap(finalBitmap);
                    }
                });
            }
            
            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
            }
        };
        
        
        // Loading and starting the task touch the UI, so they are moved onto the main thread
        // whatever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilLib.getInstance().showLoading(BlurActivity.this);
                UtilLib.getInstance().doBackGround(mIDoBackGround, new IGetAsyncTaskLoader() {
                    @Override
                    public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                        taskLoaderArrayList.add(asyncTaskLoader);
                    }
                });
            }
        });
    }
    
    /**
     * The width comes from the tool panel's percent or seek bar progress and is passed through
     * unchanged.
     */
    private void setBorder(int width, ParallelogramView.BorderType borderType) {
        currentBorder = borderType;
        overlayBorder.setBorder(width, borderType);
    }
    
    public void showDialogSelectColor() {
        // The picker opens on the border's current color. Each change is applied and redrawn at
        // once.
        int color = overlayBorder.getColor();
        MyBottomSheetFragment bottomSheetFragment = new MyBottomSheetFragment();
        bottomSheetFragment.setColor(color);
        bottomSheetFragment.show(getSupportFragmentManager(), "Blur");
        bottomSheetFragment.setOnColorChangedListener(newColor -> {
            overlayBorder.setColor(newColor);
            overlayBorder.invalidate();
        });
    }


    private void revokeGrantUriPermission(Uri uriPermission) {
        revokeUriPermission(uriPermission, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
    
    /**
     * Captures containerBlur at its current on-screen size as an ARGB_8888 bitmap. This includes
     * the blurred background and the overlay wherever the user has moved it.
     */
    private Bitmap saveStickerToMainView() {
        
        Bitmap bitmap = Bitmap.createBitmap(containerBlur.getWidth(), containerBlur.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = containerBlur.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw transparent background on the canvas
            canvas.drawColor(Color.TRANSPARENT);
        }
        
        containerBlur.draw(canvas);
        
        return bitmap;
    }

    /**
     * The path is reset first so an earlier result can't be returned after a failed save. Every
     * save uses the same file name. The views are captured here, on the UI thread, and only the
     * file is written in the background.
     */
    private void startSavePhoto() {

        MyFile.init(this);
        pathSaveTMP = "";
        final Bitmap finalBitmap = saveStickerToMainView();
        UtilLib.getInstance().showLoading(BlurActivity.this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isStop) {
                // An empty returned path is treated as a failed write, so pathSaveTMP stays empty.
                String pathFileEditor = UtilLibKotlin.saveToInternalStorage(BlurActivity.this, finalBitmap, ".tmp_photo_blur.jpg", true);
                if (pathFileEditor.length() > 0) {
                    L.d(TAG, "SAVE pathFileEditor = " + pathFileEditor);
                    pathSaveTMP = pathFileEditor;
                }
            }

            @Override
            public void onCompleted() {
                // Only a successful write goes on to the ad and the result. On failure the loading
                // indicator is hidden and the user stays on this screen.
                if (pathSaveTMP.length() > 0) {
                    showSaveWithAdsDialog(pathSaveTMP);
                } else {
                    UtilLib.getInstance().hideLoading();
                }
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                taskLoaderArrayList.add(asyncTaskLoader);
            }
        });
    }

    private void showSaveWithAdsDialog(String pathFile) {
        // Loading is hidden before the interstitial so it does not stay over the ad. The result is
        // returned from the callback.
        UtilLib.getInstance().hideLoading();

        InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                returnActivity(pathFile);
                return null;
            }
        }, InstanceConnectLibWithAds.time90s);
    }
    
    /**
     * The saved path goes back under the same extra key the caller used to send the source path.
     */
    private void returnActivity(String pathFile) {
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_KEY_PATH_FILE_BLUR", pathFile);
        setResult(Activity.RESULT_OK, intent);
        BlurActivity.this.finish();
    }

    /**
     * Returns true when the permission is already granted. Otherwise it starts the system request
     * and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean isPermissionAllow(int requestCode, String permission) {
        if (AppUtils.isPermissionAllow(this, permission)) {
            return true;
        } else {
            AppUtils.requestPermission(this, permission, requestCode);
            return false;
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 101 is the request code setApplyBlur passes to isPermissionAllow.
        if (requestCode == 101) {
            // Checks the permission again instead of reading grantResults, so the decision follows
            // the current grant state.
            if (AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startSavePhoto();
            } else {
                // A denial for which no rationale should be shown leads to the app settings
                // dialog. Otherwise the deny dialog offers to ask again.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    openAppSettings();

                } else {

                    showDenyDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, 101);
                }
            }
        }
    }

    /**
     * The positive button requests the same permission with the same code again. The negative
     * button does nothing.
     */
    private void showDenyDialog(final String permission, final int requestCode) {
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.requestPermission(BlurActivity.this, permission, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });
    }

    /**
     * The positive button opens this app's system settings page. The negative button does nothing.
     */
    private void openAppSettings() {
        AppUtils.showRememberDialog(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExtraUtils.openAppSettings(BlurActivity.this, getPackageName());
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * The caller receives the saved path in onActivityResult under the same key, with RESULT_OK.
     */
    public static void startBlurActivityForResult(Activity context, String pathFileBlur, int requiredCode) {
        Intent intent = new Intent(context, BlurActivity.class);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_BLUR", pathFileBlur);
        context.startActivityForResult(intent, requiredCode);
    }

    /**
     * Saves straight away when storage permission is already held. Otherwise the save resumes from
     * onRequestPermissionsResult once permission is granted.
     */
    public void setApplyBlur() {
        if (isPermissionAllow(101, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSavePhoto();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    
    @Override
    public void OnBorderClick(ParallelogramView.BorderType type) {
        // NONE resets the border and hides both it and the width controls. COLOR only opens the
        // picker and keeps the current shape.
        if (type == ParallelogramView.BorderType.NONE) {
            overlayBorder.reset();
            overlayBorder.setVisibility(View.INVISIBLE);
            layoutBorderSize.setVisibility(View.INVISIBLE);
        } else if (type == ParallelogramView.BorderType.COLOR) {
            showDialogSelectColor();
        } else {
            L.d(TAG, "BLUR PERCENT: " + managerToolsBlur.getPercent());
            // Other shapes take their width from the tool panel's current percent.
            setBorder(managerToolsBlur.getPercent(), type);
            overlayBorder.setVisibility(View.VISIBLE);
            layoutBorderSize.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void OnSeekBarChange(int progress) {
        // isShown is false while the border is hidden, so width changes are ignored until a shape
        // is chosen.
        if (overlayBorder.isShown()) {
            setBorder(progress, currentBorder);
        }
    }
    
    @Override
    public void OnBlur(final BlurLevel blurLevel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBlurPhoto(blurLevel);
            }
        });
    }

    @Override
    public void onClick(View v) {
        //Ignore
    }

    /**
     * Maps each level to a call with the same second argument of 1 and a third argument rising 20,
     * 40, 50, 60, 80 from LEVEL_1 to LEVEL_5.
     */
    public Bitmap addPhotoBlur(Bitmap original, BlurLevel level) {
        if (level == BlurLevel.LEVEL_1) {
            return BlurBitmap.blurBitmap(original, 1, 20);
        } else if (level == BlurLevel.LEVEL_2) {
            return BlurBitmap.blurBitmap(original, 1f, 40);
        } else if (level == BlurLevel.LEVEL_3) {
            return BlurBitmap.blurBitmap(original, 1, 50);
        } else if (level == BlurLevel.LEVEL_4) {
            return BlurBitmap.blurBitmap(original, 1f, 60);
        } else if (level == BlurLevel.LEVEL_5) {
            return BlurBitmap.blurBitmap(original, 1f, 80);
        }

        // Any other level, including null, gives null, which loadBlurPhoto then puts into
        // blurPhoto.
        return null;
    }

    public ManagerToolsBlur getManagerToolsBlur() {
        return managerToolsBlur;
    }

    public void setManagerToolsBlur(ManagerToolsBlur managerToolsBlur) {
        this.managerToolsBlur = managerToolsBlur;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each tracked loader and empties the list so finished or pending work no longer
        // updates this activity.
        if (taskLoaderArrayList != null) {
            for (AsyncTaskLoader asyncTaskLoader : taskLoaderArrayList) {
                if (asyncTaskLoader != null) {
                    asyncTaskLoader.cancel(true);
                }
            }
            taskLoaderArrayList.clear();
        }
    }
}
