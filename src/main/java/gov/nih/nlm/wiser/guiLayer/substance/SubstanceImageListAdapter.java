/*
 * Feeds a Gallery strip with substance image thumbnails. Each position gets a black 150 by 100
 * ImageView that shows the item's thumbnail bytes decoded into a bitmap, scaled down to fit. A
 * recycled view is reused as is, but the bitmap is decoded again on every call.
 */
package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.SubstanceImage;

import java.util.List;

public class SubstanceImageListAdapter extends DefaultListAdapter<SubstanceImage> {

	private Context mContext;
	
	private static class ViewHolder {
		public ImageView	subImage;
	}
	
	public SubstanceImageListAdapter(Context context, List<SubstanceImage> list) {
		super(context, list);
		mContext =  context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView	imageView;
		
		// A new view is made only when the Gallery has none to recycle; a recycled one keeps its
		// size and background and just gets a new bitmap.
		if (convertView == null) {  // if it's not recycled, initialize some attributes
			imageView = new ImageView(mContext);

			imageView.setLayoutParams(new Gallery.LayoutParams(150, 100));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setBackgroundColor(0xFF000000);
		} else {
			imageView = (ImageView) convertView;
		}
				
		SubstanceImage subImage = getItem(position);
		// Thumbnail bytes, kept apart from the full image that the gallery activity decodes for
		// its switcher.
		byte[] imgData = subImage.getImageThumb();
		
		Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0,
				imgData.length);
		imageView.setImageBitmap(bmp);

		return imageView;
	}

}
