/*
 * Stand-in for the chess-engine support library's ChessEngineResolver (no registry serves that
 * library), written from UCIManager's use of it. Engine apps announce themselves with an activity
 * for the intent action intent.chess.provider.ENGINE; its meta-data chess.provider.engine.authority
 * names their provider and their res/xml/enginelist lists the engines:
 * <engines><engine name="..." filename="..." target="arm64-v8a|x86_64"/></engines>.
 * Engines built for an ABI of this device are kept.
 */
package com.kalab.chess.enginesupport;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChessEngineResolver {
	private static final String ENGINE_PROVIDER_ACTION = "intent.chess.provider.ENGINE";
	private static final String ENGINE_PROVIDER_AUTHORITY = "chess.provider.engine.authority";

	private final Context mContext;

	public ChessEngineResolver(Context context) {
		mContext = context;
	}

	public List<ChessEngine> resolveEngines() {
		List<ChessEngine> engines = new ArrayList<>();
		PackageManager pm = mContext.getPackageManager();
		List<ResolveInfo> infos = pm.queryIntentActivities(new Intent(ENGINE_PROVIDER_ACTION), PackageManager.GET_META_DATA);
		for (ResolveInfo info : infos) {
			ActivityInfo activity = info.activityInfo;
			if (activity == null || activity.metaData == null || activity.metaData.getString(ENGINE_PROVIDER_AUTHORITY) == null)
				continue;
			try {
				Resources res = pm.getResourcesForApplication(activity.applicationInfo);
				int listId = res.getIdentifier("enginelist", "xml", activity.packageName);
				if (listId != 0)
					readEngines(res.getXml(listId), activity.applicationInfo.nativeLibraryDir, engines);
			} catch (Exception e) {
				// an unreadable provider offers no engines
			}
		}
		return engines;
	}

	private static void readEngines(XmlResourceParser parser, String libraryDir, List<ChessEngine> engines) throws Exception {
		List<String> abis = Arrays.asList(Build.SUPPORTED_ABIS);
		for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlResourceParser.START_TAG || !"engine".equals(parser.getName()))
				continue;
			String name = parser.getAttributeValue(null, "name");
			String fileName = parser.getAttributeValue(null, "filename");
			String target = parser.getAttributeValue(null, "target");
			if (name == null || fileName == null)
				continue;
			boolean fits = target == null;
			if (target != null)
				for (String abi : target.split("\\|"))
					fits |= abis.contains(abi.trim());
			if (fits)
				engines.add(new ChessEngine(name, libraryDir + File.separator + fileName));
		}
	}
}
