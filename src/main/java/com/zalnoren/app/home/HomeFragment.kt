package com.zalnoren.app.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eastmind.jzn.R
import com.zalnoren.app.information.InformationActivity
import com.zalnoren.basemodule.Config
import com.zalnoren.basemodule.adapter.CustomBannerAdapter
import com.zalnoren.basemodule.base.BaseFragment
import com.zalnoren.basemodule.data.Banner as BannerData
import com.zalnoren.basemodule.h5.H5Activity
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.utils.WeChatUtils
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.entity.Article
import com.zalnoren.farmbatchmodule.view.message.MessageActivity
import com.zalnoren.basemodule.router.Router
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.zalnoren.basemodule.R as BaseR

/**
 * Home screen: it shows the banner, the shortcut entries and the policy article list, and loads
 * its data through HomePresenter.
 */
class HomeFragment : BaseFragment<HomeContract.View, HomePresenter>(), HomeContract.View {

    override var mPresenter: HomePresenter = HomePresenter()

    override fun layoutResId(): Int = R.layout.fragment_home

    private lateinit var mPolicyAdapter: PolicyAdapter

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rl).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        requireView().findViewById<RecyclerView>(R.id.rvPolicy).run {
            layoutManager = LinearLayoutManager(context)
            mPolicyAdapter = PolicyAdapter()
            setHasFixedSize(true)
            adapter = mPolicyAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        val banner = requireView().findViewById<Banner<BannerData, CustomBannerAdapter>>(R.id.banner)
        banner.run {
            // The cast assumes the banner's parent is a LinearLayout; a different parent type
            // makes it throw ClassCastException.
            val params = layoutParams as LinearLayout.LayoutParams
            params.height =
                    ((ScreenUtils.getScreenWidth() - CommonUtils.dp2px(36f)).toFloat() / 340 * 140).toInt()
            layoutParams = params
        }

        // Sets the load state controller to FINISH as soon as the view is built, before any data
        // request runs.
        requireView().findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.FINISH)
    }

    override fun initListener() {
        // Pull-to-refresh reloads both the banner and the article list, the same two requests
        // initData makes.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mPresenter.getBanner()
            mPresenter.getArticleList()
        }

        requireView().findViewById<TextView>(R.id.tvEnter1).addClick {
            val intent = Intent()
            intent.setClass(requireContext(), InformationActivity::class.java)
            startActivity(intent)
            activity?.overridePendingTransition(BaseR.anim.anim_right_enter, BaseR.anim.anim_left_exit)
        }
        requireView().findViewById<TextView>(R.id.tvEnter6).addClick {
            // A dialog lets the user pick between two mini programs; each choice dismisses the
            // dialog after launching.
            showDialog(R.layout.dialog_open_mini_program, true) { v, dialog ->
                v.findViewById<View>(R.id.rl1).addClick {
                    WeChatUtils.openMiniProgram(WeChatUtils.CAI_GOU_MINI)
                    dialog.dismiss()
                }

                v.findViewById<View>(R.id.rl2).addClick {
                    WeChatUtils.openMiniProgram(WeChatUtils.GONG_PEI_MINI)
                    dialog.dismiss()
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvEnter2).addClick {
            val bundle = Bundle()
            bundle.putString("url", Config.h5Url + "/pinpai.html")
            val intent = Intent()
            intent.setClass(requireContext(), H5Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            activity?.overridePendingTransition(BaseR.anim.anim_right_enter, BaseR.anim.anim_left_exit)
        }
        requireView().findViewById<TextView>(R.id.tvEnter3).addClick {
            val bundle = Bundle()
            bundle.putString("url", Config.h5Url + "/fupin.html")
            val intent = Intent()
            intent.setClass(requireContext(), H5Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            activity?.overridePendingTransition(BaseR.anim.anim_right_enter, BaseR.anim.anim_left_exit)
        }
        requireView().findViewById<TextView>(R.id.tvEnter4).addClick {
            val bundle = Bundle()
            bundle.putString("url", Config.h5Url + "/zhibo.html")
            val intent = Intent()
            intent.setClass(requireContext(), H5Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            activity?.overridePendingTransition(BaseR.anim.anim_right_enter, BaseR.anim.anim_left_exit)
        }
        requireView().findViewById<TextView>(R.id.tvEnter5).addClick {
            // The first option opens a mini program and the second opens an H5 page; both dismiss
            // the dialog.
            showDialog(R.layout.dialog_open_shop, true) { v, dialog ->
                v.findViewById<View>(R.id.rl1).addClick {
                    WeChatUtils.openMiniProgram(WeChatUtils.SHOP_MINI)
                    dialog.dismiss()
                }
                v.findViewById<View>(R.id.rl2).addClick {
                    val bundle = Bundle()
                    bundle.putString("url", Config.h5Url + "/chanxiao.html")
                    val intent = Intent()
                    intent.setClass(requireContext(), H5Activity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    activity?.overridePendingTransition(BaseR.anim.anim_right_enter, BaseR.anim.anim_left_exit)
                    dialog.dismiss()
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvEnter7).addClick {
            startActivity(Intent(Router.FarmBatchAction))
            activity?.overridePendingTransition(BaseR.anim.anim_right_enter, BaseR.anim.anim_left_exit)
        }
        requireView().findViewById<TextView>(R.id.tvEnter8).addClick {
            val bundle = Bundle()
            bundle.putString("url", Config.h5Url + "/xiyu.html")
            val intent = Intent()
            intent.setClass(requireContext(), H5Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            activity?.overridePendingTransition(BaseR.anim.anim_right_enter, BaseR.anim.anim_left_exit)
        }

        requireView().findViewById<FrameLayout>(R.id.messageLayout).addClick {
            startActivity(if (mPresenter.isLogin()) Intent().setClass(requireContext(), MessageActivity::class.java)
                else Intent(Router.LoginAction).putExtra("readMessage", true))
            activity?.overridePendingTransition(BaseR.anim.anim_right_enter, BaseR.anim.anim_left_exit)
        }

        requireView().findViewById<LinearLayout>(R.id.layout3).setOnClickListener {
            showMessage(getString(R.string.not_finish))
        }
    }

    override fun initData() {
        mPresenter.getBanner()
        mPresenter.getArticleList()
    }

    override fun showBanner(data: List<BannerData>?) {
        requireView().findViewById<Banner<BannerData, CustomBannerAdapter>>(R.id.banner).run {
            // The gallery effect and adapter are set again on every call, so a refresh replaces
            // the banner content instead of adding to it.
            setBannerGalleryEffect(10, 8)
                .setAdapter(
                    CustomBannerAdapter(
                        this@HomeFragment,
                        CommonUtils.dp2px(6f),
                        data ?: listOf(
                            BannerData(
                                "",
                                ""
                            )
                        )
                    )
                )
                .setIndicator(CircleIndicator(this@HomeFragment.context))
                .start()
        }
    }

    override fun showArticleList(data: List<Article>?) {
        // Refresh is finished here only, after the article list arrives; the banner result does
        // not end the pull-to-refresh animation.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<LinearLayout>(R.id.layout2).run {
            // An empty or null list hides the whole article section instead of showing an empty
            // list.
            if (data.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                mPolicyAdapter.run {
                    // A copy is passed so the adapter owns its own list, separate from the list
                    // the caller handed in.
                    setNewInstance(ArrayList(data))
                }
            }
        }
    }

    override fun showArticleDetail(data: Article.ArticleDetail?) {
        // Null data and null or empty content are all treated alike and only show a message; no
        // screen opens.
        if (data?.content.isNullOrEmpty()) {
            showMessage("暂无数据")
        } else {
            val bundle = Bundle()
            // This screen is given title and content instead of a url, unlike the entry buttons
            // that open H5 pages.
            bundle.putString("title", data?.title)
            bundle.putString("content", data?.content)
            val intent = Intent()
            intent.setClass(requireContext(), H5Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            activity?.overridePendingTransition(BaseR.anim.anim_right_enter, BaseR.anim.anim_left_exit)
        }
    }

    override fun checkUnreadMessageSuccessful(result: Boolean) {
        // The dot is shown only while there are unread messages, and is removed from layout
        // otherwise.
        requireView().findViewById<ImageView>(R.id.ivMessageDot).visibility =
            if (result) View.VISIBLE else View.GONE
    }

    /**
     * This is an inner class so that item clicks can reach the fragment's presenter, which loads
     * the article detail.
     */
    inner class PolicyAdapter :
        BaseQuickAdapter<Article, BaseViewHolder>(R.layout.item_policy) {
        override fun convert(holder: BaseViewHolder, item: Article) {
            holder.run {
                setText(R.id.tvPolicy, item.title)

                // The listener is attached on each bind, so it reads the id of the item currently
                // bound to this holder.
                addClick(itemView) {
                    mPresenter.getArticleDetail(item.id)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The banner's auto-play follows the fragment's visibility: it starts in onStart and stops
        // in onStop, so it does not run while the fragment is off screen.
        requireView().findViewById<Banner<BannerData, CustomBannerAdapter>>(R.id.banner).start()
        if (mPresenter.isLogin()) mPresenter.checkUnreadMessage()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<Banner<BannerData, CustomBannerAdapter>>(R.id.banner).stop()
    }
}
