/*
 * Feeds banner items into a carousel. onCreateHolder builds a full-size ImageView for each page,
 * and onBindView loads the banner picture into it, center-cropped with rounded corners and a
 * default image on error. Taps go through the host view's addClick, so they are throttled and
 * disposed with that host. A banner with a non-empty url opens H5Activity, passing the url in the
 * "url" extra and sliding the new screen in from the right.
 */
package com.zalnoren.basemodule.adapter

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.R
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.base.BaseFragment
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.basemodule.data.Banner
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.h5.H5Activity
import com.youth.banner.adapter.BannerAdapter

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class CustomBannerAdapter(private val baseView: IBaseView, private val radius: Int, data: List<Banner>) :
    BannerAdapter<Banner, CustomBannerAdapter.BannerViewHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: Banner, position: Int, size: Int) {
        // RoundedCornersTransformation(radius, 0) rounds each corner by radius pixels with no
        // margin, after the center crop has filled the page.
        holder.imageView.loadImage(
            GlideApp.with(baseView.getContext()),
            data.pic,
            CenterCrop(),
            RoundedCornersTransformation(radius, 0),
            errorResId = R.mipmap.iv_banner_default
        )
        baseView.addClick(holder.itemView) {
            // A banner with a null or empty url shows its image but does nothing on tap.
            if (!data.url.isNullOrEmpty()) {
                baseView.getContext().apply {
                    // What the host's getContext() returns picks how the page is started: only a
                    // BaseActivity or BaseFragment match leads anywhere, and any other context
                    // leaves the tap without effect.
                    when (this) {
                        is BaseActivity<*, *> -> {
                            val bundle = Bundle()
                            bundle.putString("url", data.url)
                            val intent = Intent()
                            intent.setClass(this, H5Activity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
                        }
                        is BaseFragment<*, *> -> {
                            val fragment = this as Fragment
                            val bundle = Bundle()
                            bundle.putString("url", data.url)
                            val intent = Intent()
                            intent.setClass(fragment.context!!, H5Activity::class.java)
                            intent.putExtras(bundle)
                            fragment.startActivity(intent)
                            // If the fragment has no activity, the page still opens, but without
                            // the slide animation.
                            fragment.activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }

    /**
     * The ImageView is kept as both itemView and a field, so binding loads into it without a view
     * lookup.
     */
    inner class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
