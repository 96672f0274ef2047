/*
 * Adds nothing to BaseViewModel; all of its behaviour is inherited.
 */
package com.zalvezo.sharedlogic.viewmodels

import com.zalvezo.network.app.BaseViewModel

class AvatarViewModel : BaseViewModel()
