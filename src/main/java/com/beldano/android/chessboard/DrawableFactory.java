/*
 * Supplies square piece bitmaps at a requested pixel size. Codes below 64 go to PieceFactory,
 * while higher codes are decoded from a file path looked up in the table given to setDrawingTable,
 * then scaled and cached per size and code. getInstance builds the singleton, and clear drops it
 * together with the PieceFactory singleton.
 */
package com.beldano.android.chessboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.util.Hashtable;

public class DrawableFactory {
	private static DrawableFactory instance;
	private static PieceFactory mPieceFactory;
	private static Hashtable mDrawingTable;

	private final Object mLock = new Object();
	private final SparseArray mDrawables = new SparseArray();

	private DrawableFactory (Context context) {
		mPieceFactory = PieceFactory.getInstance(context);
	}

	public static synchronized DrawableFactory getInstance (Context context) {
		if (null == instance) {
			instance = new DrawableFactory(context);
		}
		return instance;
	}

	public static synchronized void clear () {
		if (null != instance) {
			PieceFactory.clear();
			instance = null;
		}
	}

	public synchronized Bitmap getPieceBitmap (Byte aPiece, final int size) {
		Bitmap bitmap;

		synchronized (mLock) {
			if (aPiece.byteValue() < 64) {
				bitmap = mPieceFactory.getPieceBitmap(aPiece, size);
			} else {
				Hashtable table;

				// mDrawables keeps one Hashtable per pixel size, so the same code at 40 and at 60
				// pixels yields two separately cached bitmaps.
				if (mDrawables.indexOfKey(size) >= 0) {
					table = (Hashtable) mDrawables.get(size);
				} else {
					table = new Hashtable();
					mDrawables.put(size, table);
				}
				if (table.containsKey(aPiece)) {
					bitmap = (Bitmap) table.get(aPiece);
				} else {
					bitmap = createPieceBitmap(aPiece, size);
					// A failed decode is not stored, so the next request for that code reads the
					// file again.
					if (null != bitmap) {
						table.put(aPiece, bitmap);
					}
				}
			}
		}
		return bitmap;
	}

	private synchronized Bitmap createPieceBitmap (Byte aPiece, final int size) {
		Bitmap bitmap;
		String name;

		name = (String) mDrawingTable.get(aPiece);
		bitmap = BitmapFactory.decodeFile(name);
		if (null == bitmap) {
			return null;
		}
		// Filtered scaling stretches the decoded image to a size-by-size square whatever its
		// aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}

	public void setDrawingTable(Hashtable aDrawingTable) {
		mDrawingTable = aDrawingTable;
	}

}
