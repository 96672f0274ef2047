/*
 * Renders piece bitmaps from SVG raw resources for the piece theme chosen in preferences, caching
 * them per pixel size and piece code. The resource name joins a theme prefix with the suffix that
 * the files table maps to the code, so only codes 1 to 6 and 17 to 22 have names. getPieceBitmap
 * answers from the cache under a lock and calls createPieceBitmap on a miss. The theme index is
 * read once when the singleton is built, so a changed preference applies only after clear and a
 * new getInstance.
 */
package com.beldano.android.chessboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.util.Hashtable;

public class PieceFactory {
	private static PieceFactory instance;
	private final Context mContext;
	private final int mNumTheme;

	private static final Hashtable files = new Hashtable() {

		private static final long serialVersionUID = 1L;
		{
			put((byte) 1, "wp");
			put((byte) 2, "wn");
			put((byte) 3, "wb");
			put((byte) 4, "wr");
			put((byte) 5, "wq");
			put((byte) 6, "wk");
			put((byte) 17, "bp");
			put((byte) 18, "bn");
			put((byte) 19, "bb");
			put((byte) 20, "br");
			put((byte) 21, "bq");
			put((byte) 22, "bk");
		}
	};

	/**
	 * mNumTheme indexes this array. For example, theme 0 with code 1 gives the name
	 * themes_piece_android_wp.
	 */
	private final String[] themesPiece = {"themes_piece_android_",
			"themes_piece_aquarium_", "themes_piece_aquariumsteel_",
			"themes_piece_aquariumwood_",
			"themes_piece_fragmented_", "themes_piece_internet_", "themes_piece_military_",
			"themes_piece_kosal_"};

	private final Object mLock = new Object();
	private final SparseArray mGamerPieces = new SparseArray();

	private PieceFactory (Context context) {
		mContext = context;
		mNumTheme = ChessBoardPreferences.getPiecePreferences(context);
	}

	public static synchronized PieceFactory getInstance (Context context) {
		if (null == instance) {
			instance = new PieceFactory(context);
		}
		return instance;
	}

	public static synchronized void clear () {
		if (null != instance) {
			instance = null;
		}
	}

	public Bitmap getPieceBitmap (Byte aPiece, final int size) {
		Bitmap bitmap;

		synchronized (mLock) {
			Hashtable table;

			// mGamerPieces keeps one Hashtable per pixel size, keyed by piece code.
			if (mGamerPieces.indexOfKey(size) >= 0) {
				table = (Hashtable) mGamerPieces.get(size);
			} else {
				table = new Hashtable();
				mGamerPieces.put(size, table);
			}

			if (table.containsKey(aPiece)) {
				bitmap = (Bitmap) table.get(aPiece);
			} else {
				bitmap = createPieceBitmap(aPiece, size);
				table.put(aPiece, bitmap);
			}
		}
		return bitmap;
	}

	private Bitmap createPieceBitmap (Byte aPiece, final int size) {
		Bitmap bitmap = null;
		SVG svg;
		String name;

		name = themesPiece[mNumTheme] + (String) files.get(aPiece);
		try {
			// getIdentifier returns 0 when no raw resource has that name, and that case is
			// reported as an IllegalArgumentException.
			int resId = mContext.getResources().getIdentifier(name, "raw", mContext.getPackageName());

			if (resId != 0) {
				svg = SVG.getFromResource(mContext, resId);
			} else {
				throw new IllegalArgumentException("Cant find resource name: R.raw." + name);
			}

			// The SVG is resized and drawn onto a new size-by-size ARGB_8888 bitmap only when it
			// declares a document width; otherwise bitmap stays null.
			if (svg.getDocumentWidth() != -1) {
				svg.setDocumentHeight(size);
				svg.setDocumentWidth(size);
				bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				svg.renderToCanvas(new Canvas(bitmap));
			}
		} catch (SVGParseException e) {
			// A parse error is printed along with the file name and then rethrown as a
			// NullPointerException.
			System.err.println("Error while parsing file: " + name + ".svg");
			e.printStackTrace();
			throw new NullPointerException("Can't access file "+ name+".svg" + ". SVGParseException.");
		}
		return bitmap;
	}
}
