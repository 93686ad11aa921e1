package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.NfpaHazard;
import gov.nih.nlm.wiser.dataAccess.data.NfpaInfo;
import gov.nih.nlm.wiser.guiLayer.util.touchImage.TappableImageView;

/**********************************
 * Class that handles drawing the NFPA bitmaps on top of the original image.
 * 
 * 
 **********************************/
public class NfpaImageView extends TappableImageView {
    /**
     * Symbol size in pixels of the unscaled base image. It is added to a top-left corner to get
     * the bottom-right corner, so the health symbol spans (90,262) to (300,482).
     */
    private static final int SYMBOL_WIDTH = 210;
    private static final int SYMBOL_HEIGHT = 220;
    /**
     * Top-left corners of each diamond cell, in pixels of the unscaled base image. drawNfpaValue
     * divides them by getImgScale before mapping them to view coordinates.
     */
    private static final float HEALTH_X = 90f;
    private static final float HEALTH_Y = 262f;
    private static final float FLAM_X = 275f;
    private static final float FLAM_Y = 86f;
    private static final float INSTA_X = 460f;
    private static final float INSTA_Y = 267f;
    private static final float SPECIAL_X = 263f;
    private static final float SPECIAL_Y = 433f;
    
    private NfpaInfo mNfpaInfo;
    
    /**
     * Decoded once per view and kept for its lifetime, so onDraw never decodes.
     */
    private Bitmap m0Bitmap;
    private Bitmap m1Bitmap;
    private Bitmap m2Bitmap;
    private Bitmap m3Bitmap;
    private Bitmap m4Bitmap;
    private Bitmap mWrBitmap;
    private Bitmap mOxBitmap;
    private Bitmap mWrOxBitmap;
    
    /**********************************
     * Ctor that calls super. Also loads the images.
     * 
     **********************************/
    public NfpaImageView(Context context) {
        super(context);
        initBitmaps();
    }
    
    /**********************************
     * Ctor that calls super. Also loads the images.
     * 
     **********************************/
    public NfpaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }
    
    /**********************************
     * Ctor that calls super. Also loads the images.
     * 
     **********************************/
    public NfpaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps();
    }

    /**********************************
     * Handles loading the NFPA images being drawn.
     * 
     **********************************/
    private void initBitmaps() {
        // Every constructor calls this, so the bitmaps exist before the first onDraw however the
        // view is inflated.
        m0Bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hi_nfpa_0);
        m1Bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hi_nfpa_1);
        m2Bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hi_nfpa_2);
        m3Bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hi_nfpa_3);
        m4Bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hi_nfpa_4);
        mWrBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hi_nfpa_wr);
        mOxBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hi_nfpa_ox);
        mWrOxBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hi_nfpa_wr_ox);
    }
    
    /**********************************
     * NfpaImageView getter.
     * 
     * @return The NfpaInfo instance.
     **********************************/
    public NfpaInfo getNfpaInfo() {
        return mNfpaInfo;
    }

    /**********************************
     * Setter for NfpaImageView.
     * 
     * @param The NfpaInfo to be displayed.
     **********************************/
    public void setNfpaInfo(NfpaInfo nfpaInfo) {
        mNfpaInfo = nfpaInfo;
    }

    /**********************************
     * Overrides a super class method to handle drawing the NFPA Bitmaps.
     * 
     **********************************/
    @Override
    protected void onDraw(Canvas canvas) {
        // The base image is drawn first so the symbols are painted over it.
        super.onDraw(canvas);
        
        // With no NfpaInfo set, only the base image is shown.
        if (mNfpaInfo != null) {
            drawNumberValue(canvas, HEALTH_X, HEALTH_Y, mNfpaInfo.getHealthHazard());
            drawNumberValue(canvas, FLAM_X, FLAM_Y, mNfpaInfo.getFlammabilityHazard());
            drawNumberValue(canvas, INSTA_X, INSTA_Y, mNfpaInfo.getInstabilityHazard());
            drawSpecialValue(canvas, SPECIAL_X, SPECIAL_Y, mNfpaInfo.getSpecialHazard());
        }
    }
    
    /**********************************
     * Calls drawNfpaValue with the correct 0,1,2,3, or 4 Bitmap.
     * (if it has been set)
     * 
     * @param Canvas is the Canvas being drawn on.
     * @param x is the x coordinate of the top-left corner of the symbol
     * @param y is the y coordinate of the top-left corner of the symbol
     * @param The NfpaHazard instance which contains the 0,1,2,3,4 the image.
     **********************************/
    private void drawNumberValue(Canvas canvas,
                                 float x,
                                 float y,
                                 NfpaHazard nfpaVal ) {
        // A null hazard leaves its cell empty.
        if (nfpaVal != null) {
            Bitmap drawableImage = null;
            // A value outside 0 to 4 leaves drawableImage null, and drawNfpaValue then draws
            // nothing for that cell.
            switch(nfpaVal.getValue()) {
            case 0:
                drawableImage = m0Bitmap;
                break;
            case 1:
                drawableImage = m1Bitmap;
                break;
            case 2:
                drawableImage = m2Bitmap;
                break;
            case 3:
                drawableImage = m3Bitmap;
                break;
            case 4:
                drawableImage = m4Bitmap;
                break;      
            }
            drawNfpaValue(canvas, x, y, drawableImage);
        }
    }

    
    /**********************************
     * Calls drawNfpaValue with the correct OX, WR, or OX_WR Bitmap.
     * (if it has been set)
     * 
     * @param Canvas is the Canvas being drawn on.
     * @param x is the x coordinate of the top-left corner of the symbol
     * @param y is the y coordinate of the top-left corner of the symbol
     * @param The NfpaHazard instance which contains the OX, WR, or OX_WR that 
     *        indicates which image.
     **********************************/
    private void drawSpecialValue(Canvas canvas,
                                  float x,
                                  float y,
                                  NfpaHazard nfpaVal) {
        if (nfpaVal != null) {
            Bitmap drawableImage = null;
            // Value 1 selects mOxBitmap, 2 selects mWrBitmap and 3 selects mWrOxBitmap. Any other
            // value, including 0, draws nothing.
            switch (nfpaVal.getValue()) {
            case 1:
                drawableImage = mOxBitmap;
                break;
            case 2:
                drawableImage = mWrBitmap;
                break;
            case 3:
                drawableImage = mWrOxBitmap;
                break;
            }
            drawNfpaValue(canvas, x, y, drawableImage);
        }
    }
    
    /**********************************
     * Actually draws the NFPA Symbol at the correct coordinates.
     * 
     * (x,y) is the coordinate on the image of the top-left corner
     * of the NFPA image to be drawn.
     * 
     * @param Canvas is the Canvas being drawn on.
     * @param x is the x coordinate of the top-left corner of the symbol
     * @param y is the y coordinate of the top-left corner of the symbol
     * @param drawableImage is the Bitmap being drawn for the symbol. 
     **********************************/
    private void drawNfpaValue(Canvas canvas,
                               float x,
                               float y,
                               Bitmap drawableImage){
        // A null bitmap means the cell is left blank.
        if (drawableImage != null) {
            float scale = getImgScale();
            PointF topLeftBox, rightBottomBox;
            
            // Corners are divided by the image scale before transformCoordBitmapToTouch. With a
            // scale of 2, the corner (90,262) becomes (45,131).
            topLeftBox = transformCoordBitmapToTouch(x / scale, y / scale);
            rightBottomBox = transformCoordBitmapToTouch(
                (x + SYMBOL_WIDTH) / scale, (y + SYMBOL_HEIGHT) / scale);
            // A null source Rect draws the whole bitmap stretched into the destination box. The
            // float corners are truncated to int.
            canvas.drawBitmap(drawableImage,
                              null,
                              new Rect((int)topLeftBox.x,
                                       (int)topLeftBox.y,
                                       (int)rightBottomBox.x,
                                       (int)rightBottomBox.y),
                              null);  
        }
    }
    
}
