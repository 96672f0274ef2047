/*
 * Reads and writes board, game, notation, engine and language settings as static helpers over the
 * SharedPreferences returned by the inherited getPreferences(Context). Getters fall back to a
 * default when a key is unset, taking several defaults from
 * ChessSettingsManager.INSTANCE.getBoardSettings() and the rest from literals, so a fresh install
 * already gets usable values. Board, piece, marker, notation and night-mode values are stored as
 * strings and parsed back to numbers, while the matching put methods write them with
 * String.valueOf so the two sides round-trip. Each put method commits with apply(), which updates
 * the in-memory preferences at once and writes to disk in the background.
 */
package com.beldano.android.chessboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldano.android.Preferences;
import com.beldano.android.chessboard.utils.ChessSettingsManager;
import com.beldano.android.chessboardlibrary.R;

/**
 * Declared abstract with only static members, so it is used through the class name and never
 * instantiated.
 */
public abstract class ChessBoardPreferences extends Preferences {

	/**
	 * Returns a fixed 25 and does not consult stored preferences, unlike the other getters.
	 */
	public static int getMoveAnimationInterval() {
		
		return 25;
	}
	
	/**
	 * Stored as a string under the board key, with the settings manager's board theme turned into
	 * a string as the default, so the parse below handles both the stored and the default case. A
	 * stored value that is not a decimal int makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getBoardPreferences(Context mContext) {
		
		int res = 0;
		
		int tmp = ChessSettingsManager.INSTANCE.getBoardSettings().getDefaultBoardTheme();
		
		SharedPreferences pref = getPreferences(mContext);
		String boardName = pref.getString(mContext.getString(R.string.pref_board_board_key), String.valueOf(tmp));
		
		res = Integer.parseInt(boardName);
		return res;
		
	}
	
	/**
	 * Same string-to-int scheme as getBoardPreferences, using the piece key and the default piece
	 * theme.
	 */
	public static int getPiecePreferences(Context mContext) {
		
		int res = 0;
		
		int tmp = ChessSettingsManager.INSTANCE.getBoardSettings().getDefaultPieceTheme();
		
		SharedPreferences pref = getPreferences(mContext);
		String pieceName = pref.getString(mContext.getString(R.string.pref_board_piece_key), String.valueOf(tmp));
		
		res = Integer.parseInt(pieceName);
		return res;
		
	}	
		
	public static byte getMarkerPreferences(Context mContext) {
		
		byte res = 0;
		
		// The int default is narrowed with a byte cast before becoming the string default, so a
		// default outside -128..127 wraps, e.g. 300 becomes 44.
		byte tmp = (byte) ChessSettingsManager.INSTANCE.getBoardSettings().getDefaultMarkerType();
		
		SharedPreferences pref = getPreferences(mContext);
		
		String markerName = pref.getString(mContext.getString(R.string.pref_board_marker_key), String.valueOf(tmp));
		
		// Byte.parseByte accepts only -128..127; a stored string outside that range or not numeric
		// throws NumberFormatException.
		res = Byte.parseByte(markerName);

		return res;
	}
	
	/**
	 * The default comes from the board settings, so an unset key follows the library's configured
	 * default rather than a fixed literal.
	 */
	public static boolean getShowCoordinates(Context mContext) {
		
		boolean tmp = ChessSettingsManager.INSTANCE.getBoardSettings().getDefaultShowCoordinates();
		
		SharedPreferences pref = getPreferences(mContext);
		boolean showCoordinates = pref.getBoolean(mContext.getString(R.string.pref_board_show_coordinates_key), tmp);
		return showCoordinates;
	}
	
	public static boolean getKeepScreenOn(Context mContext) {
		
		SharedPreferences pref = getPreferences(mContext);
		boolean keepScreenOn = pref.getBoolean(mContext.getString(R.string.pref_game_keep_screen_on_key), true);
		return keepScreenOn;
	}
	
	public static boolean getShowCapturedInsteadBalance(Context mContext) {
		
		SharedPreferences pref = getPreferences(mContext);
		boolean showBalance = pref.getBoolean(mContext.getString(R.string.pref_board_show_captured_key), false);
		return showBalance;
	}

	
	public static boolean getTwoClicksMove(Context mContext) {
		
		SharedPreferences pref = getPreferences(mContext);
		boolean res = pref.getBoolean(mContext.getString(R.string.pref_game_two_clicks_key), true);
		return res;
	}
	
	public static boolean getShowAvailableMoves(Context mContext) {
		
		boolean tmp = ChessSettingsManager.INSTANCE.getBoardSettings().getDefaultShowMoves();
		SharedPreferences pref = getPreferences(mContext);
		boolean showMoves = pref.getBoolean(mContext.getString(R.string.pref_board_show_available_moves_key), tmp);
		return showMoves;
	}
	
	public static boolean getSoundEnabled(Context mContext) {
			
		SharedPreferences pref = getPreferences(mContext);
		boolean soundEnabled = pref.getBoolean(mContext.getString(R.string.pref_board_sounds_key), true);
		return soundEnabled;
				
	}
	
	/**
	 * Same string-parsed int scheme, with the default taken from the board settings' notation
	 * value.
	 */
	public static int getNotaNationalized(Context mContext) {
		
		int res = 0;
		
		int tmp = ChessSettingsManager.INSTANCE.getBoardSettings().getDefaultNotaNationalized();
		
		SharedPreferences pref = getPreferences(mContext);
		String piece = pref.getString(mContext.getString(R.string.pref_nota_nationalize_key), String.valueOf(tmp));
		
		res = Integer.parseInt(piece);
		return res;
	}
	
	public static boolean getAutoPromote(Context mContext) {
		
		SharedPreferences pref = getPreferences(mContext);
		boolean autoPromotion = pref.getBoolean(mContext.getString(R.string.pref_game_auto_promote_key), false);
		return autoPromotion;
				
	}
	
	public static boolean getBrowseLayout(Context mContext) {
		SharedPreferences pref = getPreferences(mContext);
		boolean tmp = ChessSettingsManager.INSTANCE.getBoardSettings().getDefaultBrowseLayout();
		boolean browseLayout = pref.getBoolean(mContext.getString(R.string.pref_board_big_key), tmp);
		
		return browseLayout;
	}
	
	/**
	 * A stored 0 is treated the same as an absent key, so 0 can never be kept as a size; any
	 * nonzero stored value is returned unchanged.
	 */
	public static int getNotationTextSize(Context mContext){
		SharedPreferences pref = getPreferences(mContext);
		int size = pref.getInt(mContext.getString(R.string.pref_nota_text_size_key), 0);
		
		if (size==0) size = getDefaultNotationTextSize(mContext);
		return size;
	}
	
	/**
	 * Picks a size from screen density alone: above 320 dpi gives 14, 160 to 320 inclusive gives
	 * 16, below 160 gives 19; e.g. 480 yields 14, exactly 320 yields 16 and 120 yields 19.
	 */
	public static int getDefaultNotationTextSize(Context mContext){
		int dens = mContext.getResources().getDisplayMetrics().densityDpi ;
		int size = 0;
		if (dens >320){
			size = 14;
		}
		else if (dens >=160){
			size = 16;
		}
		else {
			size = 19;
		}
		return size;
	}
	
	/**
	 * Night mode uses the same string-parsed scheme with a board settings default; a non-numeric
	 * stored string throws NumberFormatException.
	 */
	public static int getNightModeStatus(Context mContext){
		
		int tmp = ChessSettingsManager.INSTANCE.getBoardSettings().getDefaultNightMode();
		
		SharedPreferences pref = getPreferences(mContext);
		String night = pref.getString(mContext.getString(R.string.pref_common_night_mode_key), String.valueOf(tmp));
		
		int res = Integer.parseInt(night);				
		return res;
		
	}
	
	public static String getLanguage(Context mContext) {
		SharedPreferences pref = getPreferences(mContext);
		String language = pref.getString(mContext.getString(R.string.pref_common_language_key), "");	
		return language;
	}
	
	/**
	 * Stored as a real int, unlike the theme values, with 800 when the key is unset.
	 */
	public static int getMoveAnimationDuration(Context mContext) {
		SharedPreferences pref = getPreferences(mContext);

		return pref.getInt(mContext.getString(R.string.pref_board_animation_duration_key), 800);

	}

	/**
	 * Multiplies before dividing so integer division keeps precision; with the default 800 the pre
	 * pause is 800*30/100 = 240 and the post pause below is 560.
	 */
	public static int getAnimationPrePremovePause(Context mContext) {
		return getMoveAnimationDuration(mContext) * 30 / 100;
	}

	public static int getAnimationPostPremovePause(Context mContext) {
		return getMoveAnimationDuration(mContext) * 70 / 100;
	}

	/**
	 * Writes the theme as a decimal string, matching what getBoardPreferences parses; the piece,
	 * marker, notation and night-mode put methods below follow the same rule.
	 */
	public static void putBoardPreferences(Context mContext, int theme) {
		SharedPreferences pref = getPreferences(mContext);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(mContext.getString(R.string.pref_board_board_key), String.valueOf(theme));
		edit.apply();
	}

	public static void putPiecePreferences(Context mContext, int theme) {
		SharedPreferences pref = getPreferences(mContext);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(mContext.getString(R.string.pref_board_piece_key), String.valueOf(theme));
		edit.apply();
	}

	public static void putMarkerPreferences(Context mContext, byte theme) {
		SharedPreferences pref = getPreferences(mContext);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(mContext.getString(R.string.pref_board_marker_key), String.valueOf(theme));
		edit.apply();
	}

	public static void putAutoPromote(Context mContext, boolean state) {
		SharedPreferences pref = getPreferences(mContext);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(mContext.getString(R.string.pref_game_auto_promote_key), state);
		edit.apply();
	}

	public static void putNotaNationalized(Context mContext, int state) {
		SharedPreferences pref = getPreferences(mContext);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(mContext.getString(R.string.pref_nota_nationalize_key), String.valueOf(state));
		edit.apply();
	}


	public static void putBrowseLayout(Context mContext, boolean state) {
		SharedPreferences pref = getPreferences(mContext);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(mContext.getString(R.string.pref_board_big_key), state);
		edit.apply();
	}

	public static void putNightModeStatus(Context mContext, int state) {
		SharedPreferences pref = getPreferences(mContext);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(mContext.getString(R.string.pref_common_night_mode_key), String.valueOf(state));
		
		edit.apply();

	}

	public static void putLanguage(Context mContext, String language) {
		SharedPreferences sharedPref = getPreferences(mContext);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putString(mContext.getString(R.string.pref_common_language_key), language);
		edit.apply();
	}

	/**
	 * Engine settings from here on use literal key strings rather than string resources, and each
	 * get method reads the same literal its put method writes.
	 */
	public static void putExternalEnginePath(Context mContext, String path) {
		SharedPreferences sharedPref = getPreferences(mContext);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putString("engine_path", path);
		edit.apply();
	}
	

	public static String getExternalEnginePath(Context mContext) {
		SharedPreferences sharedPref = getPreferences(mContext);
		String engine_path = sharedPref.getString("engine_path", "");
		return engine_path;
	}
	
	public static void putEngineMaxDepth(Context mContext, int depth) {
		SharedPreferences sharedPref = getPreferences(mContext);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("analysis_depth", depth);
		edit.apply();

	}

	public static void putEngineMaxTime(Context mContext, int time) {
		SharedPreferences sharedPref = getPreferences(mContext);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("analysis_time", time);
		edit.apply();
	}

	public static void putEngineMaxInfinite(Context mContext, boolean infinite) {
		SharedPreferences sharedPref = getPreferences(mContext);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putBoolean("analysis_infinite", infinite);
		edit.apply();
	}
	
	/**
	 * Defaults when unset are depth 15, time 2000 and infinite true; further down, arrows default
	 * to true and the line count to 1.
	 */
	public static int getEngineMaxDepth(Context mContext){
		SharedPreferences sharedPref = getPreferences(mContext);
		return sharedPref.getInt("analysis_depth", 15);
	}

	public static int getEngineMaxTime(Context mContext){
		SharedPreferences sharedPref = getPreferences(mContext);
		return sharedPref.getInt("analysis_time", 2000);
	}
	
	public static boolean getEngineMaxInfinite(Context mContext){
		SharedPreferences sharedPref = getPreferences(mContext);
		return sharedPref.getBoolean("analysis_infinite", true);
	}

	public static void putEngineArrows(Context mContext, boolean arrows) {
		SharedPreferences sharedPref = getPreferences(mContext);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putBoolean("engine_arrows", arrows);
		edit.apply();
	}
	
	public static boolean getEngineArrows(Context mContext){
		SharedPreferences sharedPref = getPreferences(mContext);
		return sharedPref.getBoolean("engine_arrows", true);
	}

	public static void putEngineLines(Context mContext, int lines) {
		SharedPreferences sharedPref = getPreferences(mContext);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("engine_lines_count", lines);
		edit.apply();
	}
	
	public static int getEngineLines(Context mContext){
		SharedPreferences sharedPref = getPreferences(mContext);
		return sharedPref.getInt("engine_lines_count", 1);
	}
	
	/**
	 * Get the stored trees version; -1 if none has been stored yet.
	 */
	public static int getTreesVersion(Context mContext){
		SharedPreferences sharedPref = getPreferences(mContext);
		return sharedPref.getInt("trees_version", -1);
	}

	/**
	 * Any int is stored as-is, including -1, which getTreesVersion would then report exactly as if
	 * nothing had been stored.
	 */
	public static void putTreesVersion(Context mContext, int version) {
		SharedPreferences sharedPref = getPreferences(mContext);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("trees_version", version);
		edit.apply();

	}

}
