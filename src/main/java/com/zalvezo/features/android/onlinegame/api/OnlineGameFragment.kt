package com.zalvezo.features.android.onlinegame.api

import com.zalvezo.features.android.onlinegame.implementation.ui.OnlineGameFragmentInternal

/**
 * Public online game fragment.
 */
public class OnlineGameFragment : OnlineGameFragmentInternal()
