package gov.nih.nlm.wiser.guiLayer.util.touchImage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image (by the fit type) and lets the user zoom it with pinch or double
 * tap and pan it while zoomed. Single taps are reported to onSingleTapEvent.
 */
public class TouchImageView extends ImageView {

    /** Largest zoom relative to the fitted image */
    private static final float MAX_ZOOM = 4f;

    /** Fit and zoom matrix; null while the ImageView constructor runs */
    private Matrix mZoomMatrix;
    /** Current zoom, 1 = fitted */
    private float mZoom = 1f;
    private ScaleType mFitType = ScaleType.FIT_CENTER;
    private boolean mMaintainZoom = true;
    private boolean mInteractive = true;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mZoomMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTapEvent(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mZoom > 1f) {
                    fitImage();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mZoom > 1f) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mZoomMatrix);
                }
                return true;
            }
        });
    }

    /** Whether a new image keeps the current zoom (true) or is fitted again (false). */
    public void maintainZoomAfterSetImage(boolean maintainZoom) {
        mMaintainZoom = maintainZoom;
    }

    /** How the image is fitted: FIT_START, FIT_END, FIT_XY or (otherwise) centered. */
    public void setFitType(ScaleType fitType) {
        mFitType = fitType;
        fitImage();
    }

    /** Turns zooming, panning and tap reports on or off. */
    public void setInteractive(boolean interactive) {
        mInteractive = interactive;
    }

    /** Called on a single tap of the image; subclasses act on it. */
    public void onSingleTapEvent(MotionEvent event) {
    }

    /** Drops the zoom and fits the image to the view again. */
    public void fitImage() {
        Drawable drawable = getDrawable();
        if (mZoomMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mZoom = 1f;
        mZoomMatrix.setRectToRect(
                new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()),
                mFitType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : mFitType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
                        : mFitType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
        setImageMatrix(mZoomMatrix);
    }

    /** The image (drawable) point under a view point, optionally kept inside the image. */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clipToBitmap) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        Drawable drawable = getDrawable();
        if (clipToBitmap && drawable != null) {
            point[0] = Math.min(Math.max(point[0], 0), drawable.getIntrinsicWidth());
            point[1] = Math.min(Math.max(point[1], 0), drawable.getIntrinsicHeight());
        }
        return new PointF(point[0], point[1]);
    }

    /** The view point showing an image (drawable) point. */
    public PointF transformCoordBitmapToTouch(float bx, float by) {
        float[] point = {bx, by};
        getImageMatrix().mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (!mMaintainZoom || mZoom == 1f) {
            fitImage();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (!mMaintainZoom || mZoom == 1f) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInteractive) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = Math.min(Math.max(mZoom * factor, 1f), MAX_ZOOM);
        if (zoom == 1f) {
            fitImage();
            return;
        }
        mZoomMatrix.postScale(zoom / mZoom, zoom / mZoom, focusX, focusY);
        mZoom = zoom;
        setImageMatrix(mZoomMatrix);
    }
}
