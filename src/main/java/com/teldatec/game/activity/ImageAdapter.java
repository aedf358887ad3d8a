/*
 * Supplies the cells of an AdapterView grid, each showing one image by position. In offline mode
 * the image is decoded from an asset folder; otherwise Picasso downloads it from the string
 * MainApplication.GetImageIndex returns. The constructor lists the asset folder once, getCount
 * chooses the item count by mode, and getView fills a new or recycled cell. Offline cells are
 * decoded on an AsyncTask into a centred square sized to the view, and online cells load through a
 * Picasso Target. Both paths store the bitmap through MainApplication.AddBitmap under a key such
 * as IMG007 for position 7.
 */
package com.teldatec.game.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.morningjigsawbubble.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

class ImageAdapter extends BaseAdapter {
	private final Context mContext;
    private final AssetManager am;
    /**
     * Names of the files directly under mPath; getView indexes it by position in offline mode.
     */
    private String[] files;
    private final String mPath;
	
	ImageAdapter(Context c, String path) {
		mContext = c;
        am = mContext.getAssets();
        mPath = path;
        try {
            files = am.list(mPath);
        }catch(IOException e){
            MorningApplication.WriteLog("ERROR", "ImageAdapter","process", "ImageAdapter Exception : " + e.toString());
            e.printStackTrace();
        }
        MorningApplication.WriteLog("INFO", "ImageAdapter","process", "ImageAdapter End");
	}

	/**
	 * Offline, the count is the number of asset files; online, it is the image index count once a
	 * config exists, and 100 before that.
	 */
	public int getCount() {
        if(MainApplication.IsOfflineMode()) {
            return files.length;
        }else if(MainApplication.GetConfig() != null) {
           return MainApplication.GetImageIndexCount();
        }
	     return 100;
	}
 
	/**
	 * Cells are addressed only by position, so there is no item object and every id is 0.
	 */
	public Object getItem(int position) {
		return null;
	}
 
	public long getItemId(int position) {
		return 0;
	}
 
	// Build the grid cell for each item referenced by the Adapter
	@SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
		// if it's not recycled, initialize some attributes
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater =  LayoutInflater.from(mContext);
            v = inflater.inflate(R.layout.grid_element, null);
        }

		final ImageView imageView = v.findViewById(R.id.gridImageview);

        // Position 7 gets "gridimageview007"; an offline decode later replaces it with
        // "GridImageItem7".
        imageView.setContentDescription(String.format(Locale.US,"gridimageview%03d", position));
        // Clearing the bitmap stops a recycled cell from showing its previous image while the new
        // one loads.
        imageView.setImageBitmap(null);

        if(MainApplication.IsOfflineMode()) {
            // The tag holds the position the cell shows now, so a late decode for the position a
            // recycled cell showed before does not overwrite it.
            imageView.setTag(position);

            // getPicFromAsset needs the view's laid-out size, which is zero before layout, so the
            // work is posted to the view's queue instead of running now.
            imageView.post(new Runnable() {
                @SuppressLint("StaticFieldLeak")
                public void run() {
                    new AsyncTask<Void, Void, Void>() {
                        private Bitmap bitmap;

                        protected Void doInBackground(Void... arg0) {
                            bitmap = getPicFromAsset(imageView, files[position]);
                            MainApplication.AddBitmap(String.format(Locale.US,"IMG%03d", position), bitmap);
                            return null;
                        }

                        protected void onPostExecute(Void param) {
                            super.onPostExecute(param);
                            if (!Integer.valueOf(position).equals(imageView.getTag())) {
                                return;
                            }
                            imageView.setImageBitmap(bitmap);
                            imageView.setContentDescription(String.format(Locale.US, "GridImageItem%d", position));
                        }
                    }.execute();
                }
            });
        }else {
            getPicFromServer(imageView, position);
        }
        
        return v;
	}

    /**
     * Returns null when the view has zero width or height, when the asset cannot be read, or when
     * decoding fails.
     */
    private Bitmap getPicFromAsset(ImageView i, String filepath){
        int imageViewWidth = i.getWidth();
        int imageViewHeight = i.getHeight();
        Bitmap thumb = null;
        if (imageViewWidth != 0 && imageViewHeight != 0) {
            try (InputStream stream = am.open(mPath + "/" + filepath)) {

                BitmapFactory.Options param = new BitmapFactory.Options();
                param.inJustDecodeBounds = true;
                // A bounds-only pass reads the image size without allocating pixels.
                BitmapFactory.decodeStream(stream, new Rect(-1, -1, -1, -1), param);

                int bitmapWidth = param.outWidth;
                int bitmapHeight = param.outHeight;
                // For example, a 1200×800 image in a 300×300 view gives min(4, 2) = 2, a 600×400
                // decode; taking the smaller ratio keeps both sides at least as large as the view.
                int scales = Math.min(bitmapWidth / imageViewWidth, bitmapHeight / imageViewHeight);

                // Rewinds the stream so the full decode reads the image again from its start.
                stream.reset();

                param.inJustDecodeBounds = false;
                param.inSampleSize = scales;
                Bitmap bitmap = BitmapFactory.decodeStream(stream, new Rect(-1, -1, -1, -1), param);

                // Crop the decoded image to a centered square
                if(bitmap != null){
                    // A 600×400 bitmap is cropped from x = 100 to a 400×400 square; a tall bitmap
                    // is cropped vertically in the same way.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        thumb = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0, bitmap.getHeight(), bitmap.getHeight());
                    } else {
                        thumb = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2, bitmap.getWidth(), bitmap.getWidth());
                    }
                }
            }catch(IOException e){
                MorningApplication.WriteLog("ERROR", "ImageAdapter","process", "getPicFromAsset Exception : " + e.toString());
                e.printStackTrace();
            }
        }
        return thumb;
    }

    private void getPicFromServer(ImageView i, final int position){
        String url = String.format(Locale.US,"%s", MainApplication.GetImageIndex(position));
        // Keep the target in the view's tag so it is strongly referenced while loading
        i.setTag( new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                i.setImageBitmap(bitmap);
                MainApplication.AddBitmap(String.format(Locale.US,"IMG%03d", position), bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                i.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        } );

        // Picasso hands the placeholder to onPrepareLoad, which ignores it, and the error drawable
        // to onBitmapFailed, which shows it.
        Picasso.get()
                .load(url)
                .error(R.drawable.error)
                .placeholder(R.drawable.placeholder)
                .into((Target) i.getTag());
    }
}
