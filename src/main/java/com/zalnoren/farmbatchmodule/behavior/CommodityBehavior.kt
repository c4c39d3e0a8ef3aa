/*
 * Drives a collapsing header from the scroll position of its AppBarLayout dependency. On every
 * dependency change it maps the bar's current bottom to an expansion ratio between its collapsed
 * and expanded limits. That ratio fades the banner and widens the search bar's end margin. When
 * the bar sinks more than 30dp below full expansion, the distributor selector is moved from its
 * ConstraintLayout into the LinearLayout row, and it moves back on re-expansion. Its original
 * ConstraintLayout params are saved in a field for that return trip.
 */
package com.zalnoren.farmbatchmodule.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.R

class CommodityBehavior : AppBarLayout.ScrollingViewBehavior {

    private var maxHeight:Int = 0
    private var minHeight:Int = 0

    constructor() : super()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {

        // A zero value means unset, so both limits are captured once, on the first callback; the
        // first bottom seen is taken as the expanded height.
        if(maxHeight==0){
            maxHeight = dependency.bottom
        }
        if(minHeight==0){
            minHeight = dependency.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).minimumHeight
        }
        //banner
        val banner = dependency.findViewById<View>(R.id.banner)
        banner.visibility=if(dependency.bottom==minHeight){View.INVISIBLE}else{View.VISIBLE}
        // The ratio runs from 1 when fully expanded to 0 when collapsed; for example, max 600, min
        // 200 and bottom 400 give an alpha of 0.5.
        banner.alpha = (dependency.bottom-minHeight).toFloat()/(maxHeight-minHeight)
        //searchLayout
        val searchLayout = dependency.findViewById<View>(R.id.searchLayout)
        // The end margin grows from 20dp when expanded to 56dp when collapsed; at a ratio of 0.5
        // it is 20 + 36 × 0.5 = 38dp.
        searchLayout.layoutParams = (searchLayout.layoutParams as LinearLayout.LayoutParams).apply { marginEnd=(CommonUtils.dp2px(20F)+CommonUtils.dp2px(36F)*(1-(dependency.bottom-minHeight).toFloat()/(maxHeight-minHeight))).toInt() }

        if(dependency.bottom<maxHeight-CommonUtils.dp2px(30F)){
            //折叠区域选择
            val distributorLayout = dependency.findViewById<View>(R.id.distributorLayout)
            // The parent-type check makes each move run once per direction, even though this
            // callback fires on every scroll step.
            if(distributorLayout!=null&& distributorLayout.parent is ConstraintLayout){
                param = dependency.findViewById<View>(R.id.distributorLayout).layoutParams as ConstraintLayout.LayoutParams //选择的布局参数
                (distributorLayout.parent as ViewGroup).removeView(distributorLayout)//从原父布局中删除
                // The re-add runs in a posted runnable, after the current dependency callback has
                // returned.
                dependency.post {
                    // In the row the selector gets a fixed 120×40dp size and goes in at index 0,
                    // ahead of the other children.
                    distributorLayout.layoutParams=LinearLayout.LayoutParams(CommonUtils.dp2px(120F),CommonUtils.dp2px(40F))
                    val ll:LinearLayout=dependency.findViewById(R.id.ll)
                    ll.addView(distributorLayout,0)
                    ll.findViewById<ImageView>(R.id.img).visibility=View.VISIBLE
                    val userInfo: UserInfo? =  SpUtils.getUserInfo()
                    // The arrow icon shows when the stored user has no merchantVO, and the
                    // exchange icon shows otherwise.
                    if(userInfo?.merchantVO==null){
                        ll.findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.iv_arrow_right_gray)
                    }else{
                        ll.findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.iv_exchange_black)
                    }
                    val tvBusiness:TextView=dependency.findViewById(R.id.tvBusiness)
                    tvBusiness.setTextColor(ContextCompat.getColor(dependency.context,R.color.color_333333))
                    val tvExchange:TextView=dependency.findViewById(R.id.tvExchange)
                    tvExchange.visibility=View.GONE
                }
            }
        }
        else
        {
            val distributorLayout = dependency.findViewById<View>(R.id.distributorLayout)
            if(distributorLayout!=null&& distributorLayout.parent is LinearLayout){
                val img:ImageView=dependency.findViewById(R.id.img)
                // The icon is hidden before the move back, since it only belongs to the collapsed
                // row.
                img.visibility=View.GONE
                (distributorLayout.parent as ViewGroup).removeView(distributorLayout)
                dependency.post {
                    // These params were saved on the collapse path.
                    distributorLayout.layoutParams=param//设置选择布局参数
                    dependency.findViewById<ConstraintLayout>(R.id.constraintLayout).addView(distributorLayout)//添加至新父布局中
                    val tvBusiness:TextView=dependency.findViewById(R.id.tvBusiness)
                    tvBusiness.setTextColor(ContextCompat.getColor(tvBusiness.context,R.color.color_FFFFFF))
                    val tvExchange:TextView=dependency.findViewById(R.id.tvExchange)
                    tvExchange.visibility=View.VISIBLE
                }
            }
        }
        // The super call keeps the standard scrolling-view positioning of the child.
        return super.onDependentViewChanged(parent, child, dependency)
    }

    /**
     * Set when the selector leaves the ConstraintLayout, and read when it is put back.
     */
    private lateinit var param: ConstraintLayout.LayoutParams
}
