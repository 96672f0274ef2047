package com.beldano.android.ui.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialogs: the content view comes from onCreateLayout and results are sent as messages
 * to the callback handler. A dialog that uses the callback closes itself when it has none (it was
 * recreated by the system and nobody would hear its result).
 */
public class CommonDialogFragment extends DialogFragment {

	protected Handler callback = null;
	private boolean mUseCallback = true;

	public CommonDialogFragment setDialogResult(Handler handler) {
		callback = handler;
		return this;
	}

	public boolean getUseCallback() {
		return mUseCallback;
	}

	public void setUseCallback(boolean useCallback) {
		mUseCallback = useCallback;
	}

	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return null;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return onCreateLayout(inflater, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mUseCallback && callback == null)
			dismissAllowingStateLoss();
	}
}
