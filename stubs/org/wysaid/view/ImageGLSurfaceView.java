// Stand-in for wysaid android-gpuimage-plus (a GL renderer with native code, not rebuilt here): a
// plain view that draws the handler's result fitted in its render viewport. Work queued for the GL
// thread runs on the main thread instead, in order. flush and lazyFlush both run the task, then the
// filters (the library's lazyFlush may drop a task while busy and runs the filters first).
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.texUtils.TextureRenderer;

public class ImageGLSurfaceView extends View {
    public enum DisplayMode { DISPLAY_ASPECT_FIT }

    public interface OnSurfaceCreatedCallback { void surfaceCreated(); }

    public interface QueryResultBitmapCallback { void get(Bitmap bmp); }

    private final CGEImageHandler imageHandler = new CGEImageHandler();
    private final TextureRenderer.Viewport viewport = new TextureRenderer.Viewport();
    private final Handler glThread = new Handler(Looper.getMainLooper());
    private OnSurfaceCreatedCallback surfaceCreatedCallback;
    private DisplayMode displayMode;
    private int imageWidth, imageHeight;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    /**
     * In this stub the surface-created callback runs on the main thread each time the view is
     * attached to a window, unlike the library's view, which calls it from its renderer's
     * onSurfaceCreated on the GL thread once the GL context exists.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) surfaceCreatedCallback.surfaceCreated();
    }

    public void queueEvent(Runnable r) {
        glThread.post(r);
    }

    public CGEImageHandler getImageHandler() {
        return imageHandler;
    }

    public TextureRenderer.Viewport getRenderViewport() {
        return viewport;
    }

    public void setImageBitmap(Bitmap bmp) {
        if (bmp == null) return;
        imageWidth = bmp.getWidth();
        imageHeight = bmp.getHeight();
        imageHandler.initWithBitmap(bmp);
        calcViewport();
        requestRender();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        calcViewport();
        requestRender();
    }

    public void flush(boolean runFilter, Runnable r) {
        queueEvent(() -> {
            r.run();
            if (runFilter) {
                imageHandler.revertImage();
                imageHandler.processFilters();
            }
            requestRender();
        });
    }

    public void lazyFlush(boolean runFilter, Runnable r) {
        flush(runFilter, r);
    }

    public void requestRender() {
        postInvalidate();
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        queueEvent(() -> callback.get(imageHandler.getResultBitmap()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        calcViewport();
    }

    /** The whole view, or with DISPLAY_ASPECT_FIT the largest centred box of the picture's shape. */
    private void calcViewport() {
        int vw = getWidth(), vh = getHeight(), w = vw, h = vh;
        if (displayMode == DisplayMode.DISPLAY_ASPECT_FIT && imageWidth > 0 && imageHeight > 0 && vh > 0) {
            float aspect = imageWidth / (float) imageHeight;
            if (aspect < vw / (float) vh) w = (int) (vh * aspect); else h = (int) (vw / aspect);
        }
        viewport.width = w;
        viewport.height = h;
        viewport.x = (vw - w) / 2;
        viewport.y = (vh - h) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap result = imageHandler.getResult();
        if (result == null) return;
        canvas.drawBitmap(result, null, new Rect(viewport.x, viewport.y, viewport.x + viewport.width, viewport.y + viewport.height), null);
    }
}
