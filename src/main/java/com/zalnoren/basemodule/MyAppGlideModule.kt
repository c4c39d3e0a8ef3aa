/*
 * Registers the app's Glide module, from which the generated GlideApp comes.
 */
package com.zalnoren.basemodule

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
