package gov.nih.nlm.wiser.guiLayer.util.touchImage;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * View that tells you when the user has tapped on something specific within an image
 */
public class TappableImageView extends TouchImageView {

    ////////////
    // Interface

    public interface TapListener {
        /**
         * Called when a tappable box is touched
         * @param hitBox hit box that was touched
         */
        void onHitBoxTapped(HitBox hitBox);
    }


    //////////////////
    // Member Variables

    /** List of hit boxes currently being tracked */
    private List<HitBox> mHitBoxes;

    /** Interface used to indicate on touch event */
    private TapListener mTapListener;

    /** source image width in pixels */
    private int mSrcImgWidth;

    /** source image height in pixels */
    private int mSrcImgHeight;


    ///////////////////
    // Constructor/Init

    public TappableImageView(Context context) {
        super(context);
        mHitBoxes = new ArrayList<>();
    }

    public TappableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHitBoxes = new ArrayList<>();
    }

    public TappableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHitBoxes = new ArrayList<>();
    }


    ///////////////////
    // Setters/Getters

    /**
     * set original image size. Scale is used to relate it to the displayed image size
     * @param width image width (pixels)
     * @param height image height (pixels)
     */
    public void setSrcImgSize(final int width, final int height) {
        mSrcImgWidth = width;
        mSrcImgHeight = height;
    }

    /**
     * add hit Box
     * @param hitBox Hit Box containing data about the tapable box
     */
    public void addHitBox(HitBox hitBox) {
        mHitBoxes.add(hitBox);
    }

    /**
     * get A tap listener
     * @return tap listener
     */
    public TapListener getTapListener() {
        return mTapListener;
    }

    /**
     * set A tap listener
     * @param listener tap listener
     */
    public void setTapListener(final TapListener listener) {
        mTapListener = listener;
    }

    ///////////////
    // Overrides

    @Override
    /**
     * event that is fired when the image view is touched
     * @param event UI event
     */
    public void onSingleTapEvent(MotionEvent event) {
        super.onSingleTapEvent(event);
        PointF point = transformCoordTouchToBitmap(event.getX(), event.getY(), false);
        float scale = getImgScale();
        int x = (int)(point.x * scale);
        int y = (int)(point.y * scale);
        HitBox hitBox=null;
        for(Iterator<HitBox> i=mHitBoxes.iterator() ; i.hasNext() && hitBox == null;) {
            HitBox testHitBox = i.next();
            if (testHitBox.getX() <= x
                    && x <= testHitBox.getX() + testHitBox.getWidth()
                    && testHitBox.getY() <= y
                    && y <= testHitBox.getY() + testHitBox.getHeight()) {
                hitBox = testHitBox;
            }
        }
        if (hitBox != null && mTapListener != null) {
            mTapListener.onHitBoxTapped(hitBox);
        }
    }


    //////////////
    // Protected Methods

    /**
     * get scale accounting for difference in displayed image size vs local asset image size
     * @return scale
     */
    protected float getImgScale() {
        float imgWidth = getDrawable().getIntrinsicWidth();
        return mSrcImgWidth/imgWidth;
    }


    //////////////
    // Inner Class

    /**
     * Simple bounding box class containing what data to return if that shape is selected
     */
    public static class HitBox {

        /////////////////
        // Member Variables

        /** start point for tap */
        private int mX;

        /** start point for tap */
        private int mY;

        /** width for tap */
        private int mWidth;

        /** height for tap */
        private int mHeight;

        /** Arbitrary object that can be anything */
        private Object mTag;

        /////////////////////////
        // Constructors/Init

        public HitBox(int x, int y, int width, int height, Object tag) {
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
            mTag = tag;
        }


        ////////////////////
        // Getters/Setters

        public int getX() {
            return mX;
        }

        public int getY() {
            return mY;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public Object getTag() {
            return mTag;
        }
    }
}
