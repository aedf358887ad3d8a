package com.teldatec.game.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.exifinterface.media.ExifInterface;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings( "NullableProblems" )
public class PuzzleActivity extends GameActivity
{
	private ArrayList< PuzzlePiece > pieces = new ArrayList<>();
	private Bitmap mbitmap;
	private String mLevel;
	private long mGameStartTime = 0L;
	private long mStartTime = 0L;
	private String stopWatchTime = "00:00:00";
	private int totSeconds = 0;
	private int nTotalSlowTimer = 0;
	private int nTotalFastTimer = 0;

	private boolean bAppExit = false;

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", String.format( Locale.US, "onActivityResult : requestCode %d resultCode %d", requestCode, resultCode ) );

		if ( data != null )
		{
			if ( resultCode == RESULT_OK )
			{
				// photo editor request
				if ( requestCode == 231 )
				{
					MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", "onActivityResult : PHOTO_EDITOR_REQUEST_CODE" );
				}
			}
		}

		// interstitial activity request
		if ( requestCode == 10 )
		{
			MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", "onActivityResult : REQUEST_INTERSTITIAL_ACTIVITY" );
			// Runs for any result and even with null data, so the interstitial flag is always
			// cleared.
			MainApplication.SetInterstitialShow( false );
		}
		// saved games request
		else if ( requestCode == 9009 )
		{
			if ( data != null )
			{
				if ( data.hasExtra( "com.google.android.gms.games.SNAPSHOT_METADATA" ) )
				{
					// Remember the chosen snapshot and close.
					SnapshotMetadata snapshotMetadata =
							data.getParcelableExtra( "com.google.android.gms.games.SNAPSHOT_METADATA" );
					if ( snapshotMetadata != null )
					{
						MainApplication.SetSavedGameName( snapshotMetadata.getUniqueName() );
						// A chosen snapshot closes this screen with RESULT_CANCELED; the name is
						// passed on only through MainApplication.
						setResult( RESULT_CANCELED, new Intent() );
						finish();
					}
				}
			}

			MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", "requestCode == RC_SAVED_GAMES End" );
		}
	}

	private void SaveBitmapToFile( Bitmap bitmap, String strFilePath )
	{
		File file = new File( strFilePath );

		OutputStream out = null;

		try
		{
			out = new FileOutputStream( file );
			// Quality 100 JPEG. Failures are only logged and never reach the caller, and a failed
			// write can leave a partial file.
			bitmap.compress( Bitmap.CompressFormat.JPEG, 100, out );
		}
		catch ( Exception e )
		{
			MorningApplication.WriteLog( "ERROR", "PuzzleActivity", "process", "SaveBitmapToFile Exception : Path : " + strFilePath + " : " + e.toString() );
		}
		finally
		{
			try
			{
				if ( out != null )
				{
					out.close();
				}
				else
				{
					MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", "out == null" );
				}
			}
			catch ( Exception e )
			{
				MorningApplication.WriteLog( "ERROR", "PuzzleActivity", "process", "SaveBitmapToFile5 Exception : Path : " + strFilePath + " : " + e.toString() );
			}
		}
	}

	private Bitmap MakeShareImage( Bitmap bitmap )
	{
		Bitmap mImage = bitmap;

		// mLevel must parse to a positive integer: it is the grid side, and zero would make the
		// cell-size divisions throw.
		int nLevel = Integer.parseInt( mLevel );

		int nx = MorningApplication.GetDisplayWidth( 0 );
		int ny = MorningApplication.GetDisplayHeight( 0 );
		int nZx = MorningApplication.GetDisplayWidth( 720 );
		int nZy = MorningApplication.GetDisplayHeight( 720 );

		if ( nx < 0 )
			nx = Math.abs( nx );

		if ( ny < 0 )
			ny = Math.abs( ny );

		Bitmap changedBitmap = Bitmap.createScaledBitmap( mImage, nZx, nZy, true );
		Bitmap newImage = Bitmap.createBitmap( changedBitmap, nx, ny, MorningApplication.GetDisplayWidth( 720 ), MorningApplication.GetDisplayHeight( 720 ) );

		int nColX = MorningApplication.GetDisplayWidth( 720 ) / nLevel;
		int nColY = MorningApplication.GetDisplayHeight( 720 ) / nLevel;

		int MakeX = 0;
		int MakeY = 0;

		// 720 units high for the puzzle grid plus a 100-unit band below it for the bottom image
		// and text.
		Bitmap mNewImage = Bitmap.createBitmap( MorningApplication.GetDisplayWidth( 720 ), MorningApplication.GetDisplayHeight( 820 ), Bitmap.Config.ARGB_8888 );
		Canvas newCanvas = new Canvas( mNewImage );

		int x = 0;
		int y = 0;

		for ( int i = 0; i < nLevel; i++ )
		{
			MakeX = 0;
			x = 0;

			for ( int j = 0; j < nLevel; j++ )
			{
				int LocalX = 0;
				int LocalY = 0;

				if ( j > 0 )
					LocalX = nColX / 4;

				if ( i > 0 )
					LocalY = nColY / 4;

				// Cells past the first column or row take an extra quarter cell from the left or
				// top neighbour, so the tab that bulges into that neighbour has pixels. With 720
				// units, nLevel 4: nColX 180, LocalX 45, source 225 wide starting at x - 45.
				Bitmap puzzlePiecel = Bitmap.createBitmap( newImage, x - LocalX, y - LocalY, nColX + LocalX, nColY + LocalY );

				Bitmap bmp = Bitmap.createBitmap( nColX + 2 * LocalX, nColY + 2 * LocalY, Bitmap.Config.ARGB_8888 );

				// Tab depth is a quarter of the row height, the same as LocalY, so the top tab's
				// control points reach y = 0 of puzzlePiecel. The left tab uses this depth against
				// an overlap of nColX / 4; the two match only when cells are square.
				int top_diff_y = nColY / 4;

				Canvas cs = new Canvas( bmp );

				Path path = new Path();

				path.moveTo( LocalX, LocalY );

				if ( i == 0 && j == 0 )
				{
					int lx = nColX / 8;
					int ly = nColY / 8;
					path.moveTo( ( float ) lx, ( float ) ly );
					path.lineTo( puzzlePiecel.getWidth() - lx, ly );
					path.lineTo( puzzlePiecel.getWidth() - lx, ( float ) ly + ( float ) ( ( puzzlePiecel.getHeight() - ly ) / 3.0 ) );

					path.cubicTo( puzzlePiecel.getWidth() - top_diff_y, ly + ( float ) ( ( puzzlePiecel.getHeight() - ly * 2 ) / 6.0 ), puzzlePiecel.getWidth() - top_diff_y, ly + ( float ) ( ( puzzlePiecel.getHeight() - ly * 2 ) / 6.0 ) * 5, puzzlePiecel.getWidth() - lx, ly + ( float ) ( ( puzzlePiecel.getHeight() - ly * 2 ) / 3.0 ) * 2 );
					path.lineTo( puzzlePiecel.getWidth() - lx, puzzlePiecel.getHeight() - ly );

					path.lineTo( lx + ( float ) ( ( puzzlePiecel.getWidth() - lx * 2 ) / 3.0 ) * 2, puzzlePiecel.getHeight() - ly );
					path.cubicTo( lx + ( float ) ( ( puzzlePiecel.getWidth() - lx * 2 ) / 6.0 ) * 5, puzzlePiecel.getHeight() - top_diff_y, lx + ( float ) ( ( puzzlePiecel.getWidth() - lx * 2 ) / 6.0 ), puzzlePiecel.getHeight() - top_diff_y, lx + ( float ) ( ( puzzlePiecel.getWidth() - lx * 2 ) / 3.0 ), puzzlePiecel.getHeight() - ly );

					path.lineTo( lx, puzzlePiecel.getHeight() - ly );
				}
				else
				{
					// Top and left edges bulge outward into the LocalY/LocalX overlap, while right
					// and bottom edges curve inward by the same depth, so each tab fits its
					// neighbour's hollow. Only edges between cells get a curve; the outer border
					// stays straight.
					if ( i != 0 )
					{
						path.lineTo( ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 3.0 ) + LocalX, LocalY );
						path.cubicTo( LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 6.0 ), LocalY - top_diff_y, LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 6.0 ) * 5, LocalY - top_diff_y, LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 3.0 ) * 2, LocalY );
					}

					path.lineTo( puzzlePiecel.getWidth(), LocalY );

					if ( j != nLevel - 1 )
					{
						path.lineTo( puzzlePiecel.getWidth(), LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 3.0 ) );
						path.cubicTo( puzzlePiecel.getWidth() - top_diff_y, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 6.0 ), puzzlePiecel.getWidth() - top_diff_y, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 6.0 ) * 5, puzzlePiecel.getWidth(), LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 3.0 ) * 2 );
					}

					path.lineTo( puzzlePiecel.getWidth(), puzzlePiecel.getHeight() );

					if ( i != nLevel - 1 )
					{
						path.lineTo( LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 3.0 ) * 2, puzzlePiecel.getHeight() );
						path.cubicTo( LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 6.0 ) * 5, puzzlePiecel.getHeight() - top_diff_y, LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 6.0 ), puzzlePiecel.getHeight() - top_diff_y, LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 3.0 ), puzzlePiecel.getHeight() );
					}

					path.lineTo( LocalX, puzzlePiecel.getHeight() );

					if ( j != 0 )
					{
						path.lineTo( LocalX, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 3.0 ) * 2 );
						path.cubicTo( LocalX - top_diff_y, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 6.0 ) * 5, LocalX - top_diff_y, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 6.0 ), LocalX, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 3.0 ) );
					}
				}

				path.close();

				Paint paint = new Paint();

				paint.setColor( Color.CYAN );
				paint.setStyle( Paint.Style.FILL );
				cs.drawPath( path, paint );

				// SRC_IN keeps image pixels only where the cyan mask was filled, so the cyan
				// itself never shows and everything outside the path stays transparent.
				paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
				cs.drawBitmap( puzzlePiecel, 0, 0, paint );

				// The wide translucent white stroke goes first and the narrow black one is drawn
				// over its centre, giving a light rim around a dark outline.
				paint = new Paint();
				paint.setColor( Color.argb( 128, 255, 255, 255 ) );
				paint.setStyle( Paint.Style.STROKE );
				paint.setStrokeWidth( 8 );
				cs.drawPath( path, paint );

				paint = new Paint();
				paint.setColor( Color.argb( 128, 0, 0, 0 ) );
				paint.setStyle( Paint.Style.STROKE );
				paint.setStrokeWidth( 3 );
				cs.drawPath( path, paint );

				if ( i == 0 && j == 0 )
				{
					// The top-left cell is taken from GetPiece0Bitmap, scaled to one cell, not
					// from the shaped piece built above.
					Bitmap _puzzlePiece0 = GetPiece0Bitmap();

					newCanvas.drawBitmap( _puzzlePiece0, new Rect( 0, 0, _puzzlePiece0.getWidth(), _puzzlePiece0.getHeight() ), new Rect( 0, 0, nColX, nColY ), null );
				}
				else
				{
					// The destination is shifted back by the overlap and is as large as bmp, so no
					// scaling occurs and each tab lands over its neighbour's cell.
					newCanvas.drawBitmap( bmp, new Rect( 0, 0, bmp.getWidth(), bmp.getHeight() ), new Rect( MakeX - LocalX, MakeY - LocalY, MakeX + nColX + LocalX, MakeY + nColY + LocalY ), null );
				}

				MakeX = MakeX + nColX;
				x = x + nColX;
			}

			MakeY = MakeY + nColY;
			y = y + nColY;
		}

		Canvas canvas = new Canvas( bitmap );

		int iBackColor = Color.TRANSPARENT;

		canvas.drawColor( iBackColor );

		Paint paint = new Paint();
		paint.setStyle( Paint.Style.FILL );
		paint.setAntiAlias( true );

		Bitmap bottom = MainApplication.GetBitmap( "bottom" );

		newCanvas.drawBitmap( bottom, new Rect( 0, 0, bottom.getWidth(), bottom.getHeight() ), new Rect( 0, MorningApplication.GetDisplayHeight( 720 ), MorningApplication.GetDisplayWidth( 720 ), MorningApplication.GetDisplayHeight( 820 ) ), null );

		paint = new Paint();
		paint.setStyle( Paint.Style.FILL );
		paint.setColor( Color.BLACK );
		paint.setAntiAlias( true );

		String szText = MainApplication.GetString( "txtGameTitle" );
		Rect bounds = new Rect( 0, 0, MorningApplication.GetDisplayWidth( 360 ), MorningApplication.GetDisplayHeight( 100 ) );
		String szDummy = "Morning Jigsaw Puzzle";

		// The font size is fitted to a fixed sample string, so the title gets the same size
		// whatever its localised text; GetLimitedText then fits it to 360 units.
		int nTextSize = MainApplication.GetFontRect( bounds, szDummy );

		paint.setTextSize( nTextSize );

		szText = GetLimitedText( szText, MorningApplication.GetDisplayWidth( 360 ), nTextSize );

		Rect textBounds = new Rect();
		paint.getTextBounds( szText, 0, szText.length(), textBounds );

		newCanvas.drawText( szText, MorningApplication.GetDisplayWidth( 130 ), MorningApplication.GetDisplayHeight( 720 ) + MorningApplication.GetDisplayHeight( 80 ) - ( ( bounds.height() - textBounds.height() ) / 2f ), paint );

		szText = MainApplication.GetString( "txtMorningJigsawPuzzleURL" );

		bounds = new Rect( 0, 0, MorningApplication.GetDisplayWidth( 360 ), MorningApplication.GetDisplayHeight( 25 ) );

		nTextSize = MainApplication.GetFontRect( bounds, szText );

		paint.setTextSize( nTextSize );

		szText = GetLimitedText( szText, MorningApplication.GetDisplayWidth( 360 ), nTextSize );

		textBounds = new Rect();
		paint.getTextBounds( szText, 0, szText.length(), textBounds );

		newCanvas.drawText( szText, MorningApplication.GetDisplayWidth( 130 ), MorningApplication.GetDisplayHeight( 720 ) + MorningApplication.GetDisplayHeight( 80 ) - ( ( bounds.height() - textBounds.height() ) / 2f ), paint );

		// Returns a mutable ARGB_8888 copy, separate from the canvas-backed image.
		Bitmap mNewImage2 = mNewImage.copy( Bitmap.Config.ARGB_8888, true );

		return mNewImage2;
	}

	private Uri getImageUri( Context inContext, Bitmap inImage, String savingTime )
	{
		if ( inImage == null )
			return null;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress( Bitmap.CompressFormat.JPEG, 100, bytes );
		// insertImage returns null when the insert fails, which this method passes on as null.
		String path = MediaStore.Images.Media.insertImage( inContext.getContentResolver(), inImage, savingTime, null );

		if ( path == null )
			return null;

		return Uri.parse( path );
	}

	/**
	 * True when no piece can still move, including when the list is empty.
	 */
	private boolean isGameOver()
	{
		for ( PuzzlePiece piece : pieces )
		{
			if ( piece.canMove )
			{
				return false;
			}
		}

		return true;
	}

	private void setPicFromPath( String picture, ImageView imageView )
	{
		MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", "setPicFromPath : " + picture );

		// Target size used to pick the sample size
		int targetW = 540;
		int targetH = 540;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		MorningApplication.BitmapDecodeFromFile( picture, bmOptions );

		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min( photoW / targetW, photoH / targetH );

		// Decode the image file into a Bitmap
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;

		Bitmap bitmap = MorningApplication.BitmapDecodeFromFile( picture, bmOptions );

		Bitmap bitmap2 = bitmap;

		// Crop the centre square
		if ( bitmap.getWidth() > bitmap.getHeight() )
		{
			// Example: 1500x1000 gives nx 250 and a 1000x1000 square from the middle.
			int nx = ( bitmap.getWidth() - bitmap.getHeight() ) / 2;
			int ny = 0;

			bitmap2 = Bitmap.createBitmap( bitmap, nx, ny, bitmap.getHeight(), bitmap.getHeight() );
		}
		else
		{
			int nx = 0;
			int ny = ( bitmap.getHeight() - bitmap.getWidth() ) / 2;

			bitmap2 = Bitmap.createBitmap( bitmap, nx, ny, bitmap.getWidth(), bitmap.getWidth() );
		}

		// Rotation runs after the crop; the result is square, so 90 and 270 degrees keep its size.
		try
		{
			ExifInterface exif = new ExifInterface( picture );
			int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED );

			switch ( orientation )
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					bitmap2 = rotateImage( bitmap2, 90 );
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					bitmap2 = rotateImage( bitmap2, 180 );
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					bitmap2 = rotateImage( bitmap2, 270 );
					break;
				default:
					break;
			}
		}
		catch ( IOException e )
		{
			// If EXIF cannot be read, the cropped bitmap is still used, just unrotated.
			MorningApplication.WriteLog( "ERROR", "PuzzleActivity", "process", "setPicFromPath Exception : " + e.toString() );
			Toast.makeText( this, e.getLocalizedMessage(), Toast.LENGTH_SHORT ).show();
		}
		mbitmap = bitmap2;

		MorningApplication.WriteLog( "INFO", "PuzzleActivity", "bitmap", "Puzzle Bitmap2 [ w : " + mbitmap.getWidth() + " h : " + mbitmap.getHeight() + "]" );
		MorningApplication.WriteLog( "INFO", "PuzzleActivity", "bitmap", "Puzzle Bitmap2 [ w : " + MorningApplication.GetDisplayHeight( 720 ) + " h : " + MorningApplication.GetDisplayHeight( 720 ) + "]" );

		imageView.setImageBitmap( mbitmap );
	}

	private static Bitmap rotateImage( Bitmap source, float angle )
	{
		Matrix matrix = new Matrix();
		matrix.postRotate( angle );
		return Bitmap.createBitmap( source, 0, 0, source.getWidth(), source.getHeight(), matrix, true );
	}

	private void startTimer()
	{
		if ( mStartTime == 0 )
		{
			mStartTime = System.currentTimeMillis();
			if ( !stopWatchTime.contains( "00:00:00" ) )
			{
				String str = stopWatchTime.trim();
				String[] array = str.split( ":" );
				// stopWatchTime must be "HH:MM:SS" here; "01:02:03" gives 3723 seconds.
				totSeconds = ( Integer.parseInt( array[ 0 ] ) * 60 * 60 ) + ( Integer.parseInt( array[ 1 ] ) * 60 ) + Integer.parseInt( array[ 2 ] );
			}
			MakeUpdateTimeTimer();
		}
	}

	private void MakeUpdateTimeTimer()
	{
		// Daemon timer: it ticks at once, then every 1000 ms, and so never keeps the process
		// alive.
		Timer timerNew = new Timer( true );

		timerNew.schedule( new TimerTask()
		{
			@Override
			public void run()
			{
				// Once exiting or stopped, one last message is still posted so the handler sees
				// the final state, then this timer cancels itself.
				if ( bAppExit || mStartTime == 0L )
				{
					Message objMsg = updateTimeHandler.obtainMessage();
					updateTimeHandler.sendMessage( objMsg );
					cancel();
				}
				else
				{
					Message objMsg = updateTimeHandler.obtainMessage();
					updateTimeHandler.sendMessage( objMsg );
				}
			}
		}, 0, 1000 );
	}

	/**
	 * Clears the accumulated seconds and both counters; stopTimer keeps them. Setting mStartTime
	 * to 0 makes the running timer end at its next tick.
	 */
	private void resetTimer()
	{
		mGameStartTime = mStartTime;
		mStartTime = 0;
		stopWatchTime = "00:00:00";
		totSeconds = 0;
		nTotalFastTimer = 0;
		nTotalSlowTimer = 0;
	}

	private void stopTimer()
	{
		mGameStartTime = mStartTime;
		mStartTime = 0;
		stopWatchTime = "00:00:00";
	}

	/**
	 * Unlike stopTimer, this leaves stopWatchTime empty, so the next startTimer will parse it.
	 */
	private void pauseTimer()
	{
		mGameStartTime = mStartTime;
		mStartTime = 0;
		stopWatchTime = "";
	}
}
