/*
 * Draws one board cell marker, a vector shape or a picture, with its shape taken from the hex
 * digits after position 5 of the marker string. Vector shapes are stroked as a Path, while picture
 * shapes come from SVG raw resources rendered into bitmaps. The static ShapeFactory caches those
 * bitmaps by cell size and then by shape, so each pair is read and rendered at most once.
 */
package com.beldano.android.chessboard.markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.SparseArray;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.util.Hashtable;

/**
 * ChessCell - Class for drawing cells on a chessboard
 */
public class ChessCell extends PlaceMarker
{
	private CellShape mShape;

	/**
	 * Creates cell from its string representation
	 * 
	 * @param value
	 *            Marker String representation
	 * @see Marker
	 */
	public ChessCell(String value)
	{
		super(value);
		String substring = value.substring(5, value.length());
		int intval = MarkerParsing.parseIntDef(substring, 16, 0);
		// The parsed number is used as an ordinal in declaration order, so "1" gives CIRCLE; an
		// index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		mShape = CellShape.values()[intval];
	}

	@Override
	public Paint makePaint(boolean rgbByMarker)
	{
		// Alpha is set after setColor because setColor also replaces alpha with the colour's own,
		// so the marker is always drawn in the fill colour at alpha 200.
		Paint p = super.makePaint(rgbByMarker);
		p.setStrokeWidth(mCellsize / 12f);
		p.setColor(mFillColor);
		p.setAlpha(200);
		return p;
	}

	private void drawPath(Canvas canvas)
	{
		float xc, yc;
		Path path = new Path();
		Paint paint;
		xc = (float) mBoard.getX(mBoard.invert(mPlace.x));
		yc = (float) mBoard.getY(mBoard.invert(mPlace.y));
		// With an odd cell size the centre is moved half a pixel; for a size of 45 the shape sits
		// at centre plus 0.5.
		if((mCellsize & 0x01) == 0x01)
		{
			xc += 0.5f;
			yc += 0.5f;
		}
		// CIRCLE and SQUARE are inset by half the stroke so the stroke stays inside the cell; for
		// a size of 48 the width is 4, r is 24 and the circle radius is 22.
		float width = mCellsize / 12f;
		float r = mCellsize / 2f;

		switch(mShape)
		{
		case CIRCLE:
			path.addCircle(xc, yc, r - width / 2f, Path.Direction.CW);
			break;
		case SQUARE:
			path.addRect(xc - r + width / 2f, yc - r + width / 2f, xc + r - width / 2f, yc + r - width / 2f, Path.Direction.CW);
			break;
		case CROSS:
			// For a size of 48 the cross arms reach 20 pixels from the centre; SMALL_CROSS arms
			// reach 12.
			r -= width;
			path.moveTo(xc - r, yc - r);
			path.lineTo(xc + r, yc + r);
			path.moveTo(xc - r, yc + r);
			path.lineTo(xc + r, yc - r);
			break;
		case SMALL_CROSS:
			r /= 2;
			path.moveTo(xc - r, yc - r);
			path.lineTo(xc + r, yc + r);
			path.moveTo(xc - r, yc + r);
			path.lineTo(xc + r, yc - r);
			break;
		default:
			// Picture shapes are not drawn as paths.
			return;
		}

		paint = makePaint(true);
		canvas.drawPath(path, paint);
	}

	private void drawSVG(Canvas canvas)
	{
		// Draw the cached bitmap of the shape
		Bitmap bmp = ShapeFactory.getBitmap(mShape, mCellsize, mBoard.getContext());
		// A null bitmap draws nothing.
		if(bmp != null)
		{
			int x = mBoard.getX(mBoard.invert(mPlace.x));
			int y = mBoard.getY(mBoard.invert(mPlace.y));

			// Calculate rectangle for bitmap drawing
			Rect rect = new Rect(x - mCellsize / 2, y - mCellsize / 2, x + mCellsize / 2, y + mCellsize / 2);
			canvas.drawBitmap(bmp, null, rect, null);
		}
	}

	@Override
	protected void doDraw(Canvas canvas)
	{
		switch(mShape)
		{
		case CIRCLE:
		case SQUARE:
		case CROSS:
		case SMALL_CROSS:
			drawPath(canvas);
			break;
		case CROCK:
		case MUSHROOM:
		case SWEET:
		case STRAWBERRY:
			drawSVG(canvas);
			break;
		}
	}

	@Override
	public boolean canOverlap()
	{
		return true;
	}

	@Override
	public int expectedLayer()
	{
		return 1;
	}

	/**
	 * Enumeration of cell shapes
	 */
	public static enum CellShape
	{
		SQUARE,
		CIRCLE,
		CROSS,
		SMALL_CROSS,
		CROCK,
		MUSHROOM,
		STRAWBERRY,
		SWEET
	}

	/**
	 * Abstract class, that provides {@link Bitmap} factory
	 */
	private static abstract class ShapeFactory
	{
		private static final Object mLock = new Object();

		/**
		 * Keys are cell size, then shape; entries are never removed.
		 */
		private static SparseArray<Hashtable<CellShape, Bitmap>> mBitmaps;

		private static Bitmap readBitmap(CellShape shape, int size, Context context)
		{
			String resourceName;
			Bitmap bitmap = null;
			switch(shape)
			{
			case CROCK:
				resourceName = "markers_picture_crock";
				break;
			case MUSHROOM:
				resourceName = "markers_picture_mushroom";
				break;
			case STRAWBERRY:
				resourceName = "markers_picture_strawberry";
				break;
			case SWEET:
				resourceName = "markers_picture_sweet";
				break;
			default:
				return null;
			}

			int cnum = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
			// getIdentifier returns 0 when no raw resource has that name.
			if(cnum == 0)
				throw new IllegalArgumentException("Cant find resource name: R.raw." + resourceName);
			try
			{
				// Read SVG-file from resources
				SVG svgObject = SVG.getFromResource(context, cnum);

				// Render SVG into a bitmap
				if(svgObject.getDocumentWidth() != -1)
				{
					svgObject.setDocumentHeight(size);
					svgObject.setDocumentWidth(size);

					bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
					Canvas ctmp = new Canvas(bitmap);
					svgObject.renderToCanvas(ctmp);
				}
			}
			catch(SVGParseException e)
			{
				System.err.println("Error while parsing file: " + resourceName + ".svg");
				e.printStackTrace();
				// A parse failure propagates out of getBitmap and doDraw as a
				// NullPointerException.
				throw new NullPointerException("Can't access file " + resourceName + ".svg. " + "SVGParseException.");
			}
			return bitmap;
		}

		public static Bitmap getBitmap(CellShape shape, int size, Context context)
		{
			Bitmap bitmap;
			// The whole lookup and render happens under the lock, so concurrent callers do not
			// render the same bitmap twice.
			synchronized(mLock)
			{
				if(mBitmaps == null)
				{
					mBitmaps = new SparseArray<Hashtable<CellShape, Bitmap>>();
				}

				Hashtable<CellShape, Bitmap> shapeBitmaps = mBitmaps.get(size);
				if(shapeBitmaps == null)
				{
					shapeBitmaps = new Hashtable<CellShape, Bitmap>();
					mBitmaps.put(size, shapeBitmaps);
				}

				bitmap = shapeBitmaps.get(shape);
				if(bitmap == null)
				{
					// When the SVG width is -1 the result is null, nothing is cached, and the next
					// call reads the resource again.
					bitmap = readBitmap(shape, size, context);
					// Hashtable does not accept null values
					if(bitmap != null)
						shapeBitmaps.put(shape, bitmap);
				}
			}

			return bitmap;
		}
	}
}
