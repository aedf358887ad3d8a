package com.teldatec.game.game;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.exifinterface.media.ExifInterface;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Loads a square image from assets or a file path and cuts it into masked puzzle pieces with
 * normal and focus bitmaps.
 */
public class PuzzleActivity extends GameActivity {
	private Bitmap mbitmap;

	private String mLevel;
	private String mHint;
	private boolean bHint = false;
	private ImageView imageView;

	//로딩화면 그림
	private void LoadWaitBitmap(String file) {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "LoadWaitBitmap : [" + file + "]");
		int targetW = MorningApplication.GetDisplayWidth(360);
		int targetH = MorningApplication.GetDisplayHeight(360);

		AssetManager aisMgr = this.getAssets();
		try {
			InputStream is = aisMgr.open("img/" + file);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, new Rect(-1, -1, -1, -1), opts);
			int photoW = opts.outWidth;
			int photoH = opts.outHeight;
			// This integer ratio becomes inSampleSize. The decoder rounds it down to a power of
			// two and treats values below 1 as 1. Example: a 4000x3000 photo with a 1000x1000
			// target gives min(4, 3) = 3, decoded at half size.
			int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
			// Rewinds the asset stream after the bounds-only pass. Without it the full decode
			// would start where the header read stopped.
			is.reset();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scaleFactor;
			Bitmap bm = BitmapFactory.decodeStream(is, new Rect(-1, -1, -1, -1), opts);
			Bitmap resize = null;
			if(bm != null) {
				// Centre-crops to a square on the shorter side. Example: a 1200x800 image starts
				// at x = 200 and keeps 800x800.
				if(bm.getWidth() > bm.getHeight()) { //가로모드 촬영 이미지 대응
					resize = Bitmap.createBitmap(bm, (bm.getWidth() - bm.getHeight())/2, 0, bm.getHeight(), bm.getHeight());
				}
				else {
					resize = Bitmap.createBitmap(bm, 0, (bm.getHeight() - bm.getWidth())/2, bm.getWidth(), bm.getWidth());
				}
			}
			// Set to null when the decode returns null, replacing any earlier image.
			mbitmap = resize;
		} catch (IOException e) {
			MorningApplication.WriteLog("ERROR", "PuzzleActivity", "process", "LoadWaitBitmap Exception : " + e.toString());
			e.printStackTrace();
		}
	}
	
	//로딩화면 그림
	private void LoadWaitPathBitmap(String path) {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "LoadWaitPathBitmap : " + path);
		int targetW = MorningApplication.GetDisplayWidth(360);
		int targetH = MorningApplication.GetDisplayHeight(360);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		MorningApplication.BitmapDecodeFromFile(path, opts);
		int photoW = opts.outWidth;
		int photoH = opts.outHeight;
		int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scaleFactor;
		Bitmap bitmap = MorningApplication.BitmapDecodeFromFile(path, opts);
		Bitmap resize = null; //새로 비율이 다시 결정되서 1:1 리사이징 해야함.
		if(bitmap.getWidth() > bitmap.getHeight()) { //가로모드 촬영 이미지 대응
			resize = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight())/2, 0, bitmap.getHeight(), bitmap.getHeight());
		}
		else {
			resize = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth())/2, bitmap.getWidth(), bitmap.getWidth());
		}

		// Rotation runs on the square crop, so the result stays square. Flipped or undefined
		// orientations and an unreadable EXIF leave the image as cropped.
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch(orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				resize = rotateImage(resize, 90.0f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				resize = rotateImage(resize, 180.0f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				resize = rotateImage(resize, 270.0f);
				break;
			}
		} catch (IOException e) {
			MorningApplication.WriteLog("ERROR", "PuzzleActivity", "process", "LoadWaitPathBitmap Exception : " + e.toString());
			e.printStackTrace();
		}
		mbitmap = resize;
	}
	
	private void setPicFromAsset(String file, ImageView view) {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "setPicFromAsset : " + file);
		AssetManager aisMgr = this.getAssets();
		try {
			InputStream is = aisMgr.open("img/" + file);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, new Rect(-1, -1, -1, -1), opts);
			int photoW = opts.outWidth;
			int photoH = opts.outHeight;
			int scaleFactor = Math.min(photoW/540, photoH/540);
			is.reset();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scaleFactor;
			Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(-1, -1, -1, -1), opts);
			Bitmap resize = null; //새로 비율이 다시 결정되서 1:1 리사이징 해야함.
			if(bitmap != null) {
				if(bitmap.getWidth() > bitmap.getHeight()) { //가로모드 촬영 이미지 대응
					resize = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight())/2, 0, bitmap.getHeight(), bitmap.getHeight());
				}
				else {
					resize = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth())/2, bitmap.getWidth(), bitmap.getWidth());
				}
			}
			mbitmap = resize;
			view.setImageBitmap(mbitmap);
		} catch (IOException e) {
			MorningApplication.WriteLog("ERROR", "PuzzleActivity", "process", "setPicFromAsset Exception : " + e.toString());
			e.printStackTrace();
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	//퍼즐 나누는 부분
	private ArrayList<PuzzlePiece> splitImage(int piecenum) {
		// Holds piecenum × piecenum pieces, filled row by row, left to right.
		ArrayList<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>(piecenum * piecenum);
		imageView.setImageBitmap(mbitmap);
		Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
		int targetW = MorningApplication.GetDisplayWidth(0);
		int targetH = MorningApplication.GetDisplayHeight(0);
		int bitW = MorningApplication.GetDisplayWidth(720);
		int bitH = MorningApplication.GetDisplayHeight(720);
		int pieceW = MorningApplication.GetDisplayWidth(720);
		int pieceH = MorningApplication.GetDisplayHeight(720);
		// Scales the image, then cuts a pieceW x pieceH region at the absolute offsets. That
		// region must fit inside the scaled bitmap, or createBitmap throws
		// IllegalArgumentException.
		Bitmap src = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, bitW, bitH, true), Math.abs(targetW), Math.abs(targetH), pieceW, pieceH);
		// Integer division drops the remainder on the right and bottom edges. Example: 700 / 3 =
		// 233, leaving 1 pixel unused.
		int pieceWidth = pieceW / piecenum;
		int pieceHeight = pieceH / piecenum;
		int yCoord = 0;
		for (int row = 0; row < piecenum; row++) {
			int xCoord = 0;
			for (int col = 0; col < piecenum; col++) {
				PuzzlePiece piece = DrawPiece(src, xCoord, yCoord, pieceWidth, pieceHeight, piecenum, piecenum, col, row);
				pieces.add(piece);
				xCoord += pieceWidth;
			}

			yCoord += pieceHeight;
		}
		return pieces;
	}
	
	private PuzzlePiece DrawPiece(Bitmap src, int xCoord, int yCoord, int pieceWidth, int pieceHeight, int pcolsize, int prowsize, int col, int row) {
		// pieces past the first column / row take in a quarter of the neighbour for their bumps
		int leftInset = (col > 0) ? pieceWidth / 4 : 0;
		int topInset = (row > 0) ? pieceHeight / 4 : 0;
		// Past the first column or row, the crop reaches a quarter piece back into the left or
		// upper neighbour, so the outward top and left tabs have picture to show.
		Bitmap bitmap = Bitmap.createBitmap(src, xCoord - leftInset, yCoord - topInset, pieceWidth + leftInset, pieceHeight + topInset);
		PuzzlePiece piece = new PuzzlePiece(this.getApplicationContext());
		piece.xCoord = xCoord - leftInset + MorningApplication.GetDisplayWidth(0);
		piece.yCoord = yCoord - topInset + MorningApplication.GetDisplayHeight(80);
		// The output is two insets wider and taller than the crop. The extra right and bottom
		// margin stays transparent.
		piece.pieceWidth = pieceWidth + leftInset * 2;
		piece.pieceHeight = pieceHeight + topInset * 2;
		
		// this bitmap will hold our final puzzle piece image
		Bitmap puzzlePiece = Bitmap.createBitmap(pieceWidth + leftInset * 2, pieceHeight + topInset * 2, Bitmap.Config.ARGB_8888);
		
		// draw path
		int bumpSize = pieceHeight / 4;
		Canvas canvas = new Canvas(puzzlePiece);

		Path path = new Path();
		path.moveTo(leftInset, topInset);
		// The first piece has no top or left neighbour, so it gets its own outline inset by an
		// eighth on every side, with inward right and bottom notches, and is marked position 0.
		if (row == 0 && col == 0) {
			int leftFirst = pieceWidth / 8; //한붓그리기 0은 예외처리
			int topFirst = pieceHeight / 8;
			//start 내부 그리는 부분
			path.moveTo(leftFirst, topFirst);
			path.lineTo(bitmap.getWidth() - leftFirst, topFirst);
			path.lineTo(bitmap.getWidth() - leftFirst, (float)((bitmap.getHeight() - topFirst) / 3.0) + topFirst);
			path.cubicTo(bitmap.getWidth() - bumpSize, (float)((bitmap.getHeight() - topFirst * 2) / 6.0) + topFirst, bitmap.getWidth() - bumpSize, (float)((bitmap.getHeight() - topFirst * 2) / 6.0)*5.0f + topFirst, bitmap.getWidth() - leftFirst, topFirst + (float)((bitmap.getHeight() - topFirst * 2) / 3.0)*2.0f);
			path.lineTo(bitmap.getWidth() - leftFirst, bitmap.getHeight() - topFirst);
			path.lineTo(leftFirst + (float)((bitmap.getWidth() - leftFirst * 2) / 3.0)*2.0f, bitmap.getHeight() - topFirst);
			path.cubicTo((float)((bitmap.getWidth() - leftFirst * 2) / 6.0)*5.0f + leftFirst, bitmap.getHeight() - bumpSize, (float)((bitmap.getWidth() - leftFirst * 2) / 6.0) + leftFirst, bitmap.getHeight() - bumpSize, (float)((bitmap.getWidth() - leftFirst * 2) / 3.0) + leftFirst, bitmap.getHeight() - topFirst);
			path.lineTo(leftFirst, bitmap.getHeight() - topFirst);
			path.close();
			piece.position = 0;
		}
		else {
			if (row != 0) {
				// top bump
				path.lineTo(leftInset + (float)((bitmap.getWidth() - leftInset) / 3.0), topInset);
				// bumpSize equals topInset (both are pieceHeight / 4), so the top tab's control
				// points sit at y = 0, the crop's upper edge.
				path.cubicTo(leftInset + (float)((bitmap.getWidth() - leftInset) / 6.0), topInset - bumpSize, leftInset + (float)((bitmap.getWidth() - leftInset) / 6.0) * 5.0f, topInset - bumpSize, leftInset + (float)((bitmap.getWidth() - leftInset) / 3.0) * 2.0f, topInset);
			}
			path.lineTo(bitmap.getWidth(), topInset);
			if (col != pcolsize - 1) {
				// right bump
				path.lineTo(bitmap.getWidth(), topInset + (float)((bitmap.getHeight() - topInset) / 3.0));
				// Right and bottom bumps curve inward by bumpSize, cutting the notch that the
				// neighbour's top or left tab fills.
				path.cubicTo(bitmap.getWidth() - bumpSize, topInset + (float)((bitmap.getHeight() - topInset) / 6.0), bitmap.getWidth() - bumpSize, topInset + (float)((bitmap.getHeight() - topInset) / 6.0) * 5.0f, bitmap.getWidth(), topInset + (float)((bitmap.getHeight() - topInset) / 3.0) * 2.0f);
			}
			path.lineTo(bitmap.getWidth(), bitmap.getHeight());
			if (row != prowsize - 1) {
				// bottom bump
				path.lineTo(leftInset + (float)((bitmap.getWidth() - leftInset) / 3.0) * 2.0f, bitmap.getHeight());
				path.cubicTo(leftInset + (float)((bitmap.getWidth() - leftInset) / 6.0) * 5.0f, bitmap.getHeight() - bumpSize, leftInset + (float)((bitmap.getWidth() - leftInset) / 6.0), bitmap.getHeight() - bumpSize, leftInset + (float)((bitmap.getWidth() - leftInset) / 3.0), bitmap.getHeight());
			}
			path.lineTo(leftInset, bitmap.getHeight());
			if (col != 0) {
				// left bump
				path.lineTo(leftInset, topInset + (float)((bitmap.getHeight() - topInset) / 3.0) * 2.0f);
				path.cubicTo(leftInset - bumpSize, topInset + (float)((bitmap.getHeight() - topInset) / 6.0) * 5.0f, leftInset - bumpSize, topInset + (float)((bitmap.getHeight() - topInset) / 6.0), leftInset, topInset + (float)((bitmap.getHeight() - topInset) / 3.0));
			}
			path.close();
		}
		
		// mask the piece
		Paint paint = new Paint();
		paint.setColor(0xff00ffff);
		paint.setStyle(Paint.Style.FILL);
		
		canvas.drawPath(path, paint);
		// SRC_IN keeps the photo only where the filled path left opaque pixels, so the path must
		// be filled before this mode is set. The fill colour itself never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		// draw a white border
		Paint border = new Paint();
		border.setColor(0x80ffffff);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(8.0f);
		canvas.drawPath(path, border);
				
		// draw a black border
		Bitmap bm1 = Bitmap.createBitmap(puzzlePiece);
		Canvas c1 = new Canvas(bm1);
		
		Bitmap bm2 = Bitmap.createBitmap(puzzlePiece);
		Canvas c2 = new Canvas(bm2);
		
		border = new Paint();
		border.setColor(0x80000000);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(3.0f);
		canvas.drawPath(path, border);
		
		// mLevel must parse as an integer, or this throws NumberFormatException. Stroke width
		// falls from 12 at level 3 to 6 at level 9 and above. Below 3 it stays 0, which Android
		// draws as a one-pixel hairline.
		int inlevel = Integer.parseInt(mLevel);
		
		float deth = 0;
		if(inlevel == 3) deth = 12.0f;
		if(inlevel == 4) deth = 11.0f;
		if(inlevel == 5) deth = 10.0f;
		if(inlevel == 6) deth = 9.0f;
		if(inlevel == 7) deth = 8.0f;
		if(inlevel == 8) deth = 7.0f;
		if(inlevel >= 9) deth = 6.0f;

		Paint border1 = new Paint();
		border1.setColor(0xffff0000);
		border1.setStyle(Paint.Style.STROKE);
		border1.setStrokeWidth(deth);
		
		c1.drawPath(path, border1);

		Paint border2 = new Paint();
		border2.setColor(0xff0000ff);
		border2.setStyle(Paint.Style.STROKE);
		border2.setStrokeWidth(deth);

		c2.drawPath(path, border2);

		piece.normalBitmap = Bitmap.createBitmap(puzzlePiece);
		piece.focusBitmap = Bitmap.createBitmap(bm1);
		piece.setImageBitmap(puzzlePiece);
		return piece;
	}
	
	public void DrawPiece0(PuzzlePiece piece) {
		imageView.setImageBitmap(mbitmap);
		Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
		
		// Hides the full reference image unless a hint is on. App type 0 reads mHint, type 1 reads
		// bHint.
		if(MainApplication.GetAppType() == 0) {
			if(mHint.contains("1")) {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "mHint.contains is 1");
			}
			else {
				imageView.setImageBitmap(null);
			}
		}
		else if(MainApplication.GetAppType() == 1) {
			if(bHint) {
			}
			else {
				imageView.setImageBitmap(null);
			}
		}
		int targetW = MorningApplication.GetDisplayWidth(0);
		int targetH = MorningApplication.GetDisplayHeight(0);
		int bitW = MorningApplication.GetDisplayWidth(720);
		int bitH = MorningApplication.GetDisplayHeight(720);
		int pieceW = MorningApplication.GetDisplayWidth(720);
		int pieceH = MorningApplication.GetDisplayHeight(720);
		Bitmap src = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, bitW, bitH, true), Math.abs(targetW), Math.abs(targetH), pieceW, pieceH);
		// Grid size comes from mLevel here, so this piece lines up with splitImage's pieces only
		// when the same count was passed there.
		int inlevel = Integer.parseInt(mLevel);
		int pieceWidth = pieceW / inlevel;
		int pieceHeight = pieceH / inlevel;
		// Takes the top-left cell only, with no insets, since the first piece has no neighbour
		// above or to the left.
		Bitmap puzzlePiece = Bitmap.createBitmap(src, 0, 0, pieceWidth, pieceHeight);
		piece.xCoord = MorningApplication.GetDisplayWidth(0);
		piece.yCoord = MorningApplication.GetDisplayHeight(80);
		piece.pieceWidth = pieceWidth;
		piece.pieceHeight = pieceHeight;
		
		piece.setImageBitmap(puzzlePiece);
		Bitmap puzzlePiece1 = Bitmap.createBitmap(pieceWidth, pieceHeight, Bitmap.Config.ARGB_8888);
		int bumpsize = pieceHeight / 4;
		Canvas canvas = new Canvas(puzzlePiece1);
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(puzzlePiece.getWidth(), 0);
		path.lineTo(puzzlePiece.getWidth(), (float)(puzzlePiece.getHeight() / 3.0));
		// Same outline as splitImage's first piece but without the eighth inset: flat top and
		// left, inward notches on the right and bottom.
		path.cubicTo(puzzlePiece.getWidth() - bumpsize, (float)(puzzlePiece.getHeight() / 6.0), puzzlePiece.getWidth() - bumpsize, (float)(puzzlePiece.getHeight() / 6.0)*5.0f, puzzlePiece.getWidth(), (float)(puzzlePiece.getHeight() / 3.0)*2.0f);
		path.lineTo(puzzlePiece.getWidth(), puzzlePiece.getHeight());
		path.lineTo((float)(puzzlePiece.getWidth() / 3.0)*2.0f, puzzlePiece.getHeight());
		path.cubicTo((float)(puzzlePiece.getWidth() / 6.0)*5.0f, puzzlePiece.getHeight() - bumpsize, (float)(puzzlePiece.getWidth() / 6.0), puzzlePiece.getHeight() - bumpsize, (float)(puzzlePiece.getWidth() / 3.0), puzzlePiece.getHeight());
		path.lineTo(0, puzzlePiece.getHeight());
		path.close();
		Paint paint = new Paint();
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(puzzlePiece, 0, 0, paint);
		Paint border = new Paint();
		border.setColor(0x80ffffff);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(8.0f);
		canvas.drawPath(path, border);
		Bitmap bm1 = Bitmap.createBitmap(puzzlePiece1);
		Canvas c1 = new Canvas(bm1);
		Bitmap bm2 = Bitmap.createBitmap(puzzlePiece1);
		Canvas c2 = new Canvas(bm2);
		
		// draw a black border
		border = new Paint();
		border.setColor(0x80000000);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(3.0f);
		canvas.drawPath(path, border);
		
		// 15 - level matches DrawPiece for levels 3 to 9 (12 down to 6) but keeps shrinking, down
		// to 2 at level 13. Other levels get 1.
		float deth = 0;
		inlevel = Integer.parseInt(mLevel);
		if(inlevel >= 3 && inlevel < 14) {
			deth = 15 - inlevel;
		}
		else {
			deth = 1.0f;
		}
		
		Paint border1 = new Paint();
		border1.setColor(0xffff0000);
		border1.setStyle(Paint.Style.STROKE);
		border1.setStrokeWidth(deth);
		
		c1.drawPath(path, border1);

		Paint border2 = new Paint();
		border2.setColor(0xff0000ff);
		border2.setStyle(Paint.Style.STROKE);
		border2.setStrokeWidth(deth);

		c2.drawPath(path, border2);

		piece.normalBitmap = Bitmap.createBitmap(puzzlePiece1);
		piece.focusBitmap = Bitmap.createBitmap(bm1);
		piece.setImageBitmap(puzzlePiece1);
	}
}
