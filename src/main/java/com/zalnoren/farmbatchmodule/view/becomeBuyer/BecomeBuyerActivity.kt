/*
 * Collects a buyer onboarding application: business name, license code and license image, a street
 * address plus a province/city/area picker, contact details, the legal person, and an ID document
 * type and number. initData asks the presenter for area data, and showAreaData stores it and
 * refills the form from any draft the presenter returns. Every edit, picker choice or image change
 * reruns checkDataCompleted, which enables the confirm button only when all fields are filled.
 * Both confirm and onDestroy build a BecomeBuyerRequest from the current form, sent through commit
 * or saveData respectively. After a successful commit, a dialog counts down before opening
 * FarmBatchActivity.
 */
package com.zalnoren.farmbatchmodule.view.becomeBuyer

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.dialog.ImageChooseDialog
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.widget.CustomNumberPicker
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.datamodule.entity.Address
import com.zalnoren.datamodule.entity.Area
import com.zalnoren.datamodule.entity.BecomeBuyerRequest
import com.zalnoren.datamodule.entity.City
import com.zalnoren.datamodule.entity.Province
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils

/**
 * 采购商入驻申请页
 *
 */
class BecomeBuyerActivity : BaseActivity<BecomeBuyerContract.View, BecomeBuyerPresenter>(),
    BecomeBuyerContract.View {
    override var mPresenter = BecomeBuyerPresenter()
    /**
     * Stays null until showAreaData runs; while it is null, the address picker refuses to open and
     * draft names cannot be matched to picker entries.
     */
    private var mAddress: Address? = null
    /**
     * Zero means no document type is chosen; values 1 to 11 are one-based positions in the label
     * list, so 2 selects the second label.
     */
    private var certificatesType = 0
    /**
     * Street detail typed in etAddress, separate from the province/city/area picked through
     * mAddress.
     */
    private var address = ""
    /**
     * These three must be entries of mAddress's lists, because the picker finds its starting
     * position with indexOf on them; each stays null until it is picked or restored.
     */
    private var province: Province? = null
    private var city: City? = null
    private var area: Area? = null
    private var businessName = ""
    private var businessCode = ""
    /**
     * An empty string means no license image; this value also decides whether tapping the image
     * area opens the chooser.
     */
    private var businessImg = ""
    private var username = ""
    private var userPhone = ""
    private var bossName = ""
    private var certificatesNumber = ""

    override fun layoutResId(): Int {
        return R.layout.activity_become_buyer
    }

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.titleBar).run {
            setTitle("采购商入驻申请")
            addBackListener {
                finishWithAnim()
            }
        }
    }

    override fun initListener() {
        with(findViewById<TextView>(R.id.tvConfirm)) {
            addClick(this) {
                KeyboardUtils.hideSoftInput(this@BecomeBuyerActivity)
                mPresenter.commit(getBecomeBuyerRequest())
            }
        }
        with(findViewById<FrameLayout>(R.id.businessImgLayout)) {
            //营业执照
            addClick(this) {
                // A second image can only be chosen after the delete button clears this path.
                if (businessImg.isEmpty()) {
                    ImageChooseDialog(this@BecomeBuyerActivity).show()
                }
            }
        }
        with(findViewById<ImageView>(R.id.ivBusinessImgDelete)) {
            //营业执照
            addClick(this) {
                // Clearing the path and restoring the camera placeholder, then rechecking,
                // disables confirm again because the image is required.
                businessImg = ""
                this@BecomeBuyerActivity.findViewById<ImageView>(R.id.ivBusinessImgDelete).visibility = View.GONE
                this@BecomeBuyerActivity.findViewById<ImageView>(R.id.ivBusinessImg).run {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setImageResource(R.mipmap.iv_camera)
                }
                checkDataCompleted()
            }
        }
        with(findViewById<LinearLayout>(R.id.chooseCertificatesType)) {
            //证件类型选择
            addClick(this) {
                // The list order defines the numeric codes stored in certificatesType, so it must
                // match the list used in showAreaData.
                showChooseCertificatesTypeDialog(
                    listOf(
                        "身份证",
                        "护照",
                        "军官证",
                        "士兵证",
                        "港澳台往来通行证",
                        "临时身份证",
                        "户口簿",
                        "其他",
                        "警官证",
                        "外国人永久居留证",
                        "边民出入境通行证"
                    )
                )
            }
        }
        with(findViewById<LinearLayout>(R.id.chooseAddress)) {
            addClick(this) {
                if (mAddress != null) {
                    KeyboardUtils.hideSoftInput(this@BecomeBuyerActivity)
                    // indexOf returns -1 when nothing is chosen or the entry is missing, and the
                    // result is coerced to 0. For example, with no province chosen, the picker
                    // opens at cities[0] and areas[0][0].
                    val scx = mAddress!!.provinces.indexOf(province).coerceAtLeast(0)
                    val scy =
                        mAddress!!.cities[scx].indexOf(city).coerceAtLeast(0)
                    val scz =
                        mAddress!!.areas[scx][scy].indexOf(area).coerceAtLeast(0)
                    // x, y and z index three parallel lists: cities[x] holds the cities of
                    // province x, and areas[x][y] holds the areas of city y in that province.
                    val pvOptions = OptionsPickerBuilder(this@BecomeBuyerActivity.getContext(), OnOptionsSelectListener { x, y, z, _ ->
                        province = mAddress?.provinces?.get(x)
                        city = mAddress?.cities?.get(x)?.get(y)
                        area = mAddress?.areas?.get(x)?.get(y)?.get(z)
                        this@BecomeBuyerActivity.findViewById<TextView>(R.id.tvAddress).text = "${province?.name}${city?.name}${area?.name}"
                        this@BecomeBuyerActivity.findViewById<TextView>(R.id.tvAddress).setTextColor(ContextCompat.getColor(this@BecomeBuyerActivity.getContext(), R.color.color_333333))
                        checkDataCompleted()
                    })
                        .setTitleBgColor(Color.WHITE)
                        .isRestoreItem(true)
                        .setSubCalSize(16)
                        .setCancelColor(ContextCompat.getColor(this@BecomeBuyerActivity.getContext(), R.color.color_666666))
                        .setSubmitColor(ContextCompat.getColor(this@BecomeBuyerActivity.getContext(), R.color.color_00B78A))
                        .setSelectOptions(scx, scy, scz)
                        .build<Any>()
                    // The three nested lists are handed over after build and before show, in the
                    // same province → city → area shape that the selection indices assume.
                    pvOptions.setPicker(mAddress!!.provinces, mAddress!!.cities, mAddress!!.areas)
                    pvOptions.show()
                } else {
                    // Reached when the area data has not been delivered to showAreaData.
                    showMessage("数据获取失败")
                }
            }
        }
        // Each of the seven inputs rechecks completeness after every change, including the setText
        // calls made while a draft is restored.
        listOf(
            findViewById<EditText>(R.id.etBusinessName),
            findViewById<EditText>(R.id.etBusinessCode),
            findViewById<EditText>(R.id.etAddress),
            findViewById<EditText>(R.id.etName),
            findViewById<EditText>(R.id.etPhone),
            findViewById<EditText>(R.id.etBossName),
            findViewById<EditText>(R.id.etIdNum)
        ).forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    checkDataCompleted()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    override fun initData() {
        // Only area data is requested here; the draft is restored later inside showAreaData, so
        // area lists exist before saved names are matched against them.
        mPresenter.getAreaData()
    }

    override fun showAreaData(data: Address?) {
        mAddress = data
        // When getData gives null, every field keeps its default and the inputs below are filled
        // with empty strings.
        mPresenter.getData()?.let {
            businessImg = it.businessLicenseCopyFilePath
            address = it.address
            mAddress?.let { ad ->
                province = ad.provinces.firstOrNull { p -> p.name == it.addressProvince }
                val scx = ad.provinces.indexOf(province).coerceAtLeast(0)
                city = ad.cities[scx].firstOrNull { c -> c.name == it.addressCity }
                val scy = ad.cities[scx].indexOf(city).coerceAtLeast(0)
                area = ad.areas[scx][scy].firstOrNull { a -> a.name == it.addressDistrict }
            }
            username = it.contactPerson
            userPhone = it.contactTel
            bossName = it.legalPerson
            businessName = it.name
            businessCode = it.businessLicenseCode
            certificatesNumber = it.idCardNumber
            certificatesType = it.idDocType

        }
        // These calls fire the text watchers, so the confirm button state reflects the restored
        // draft.
        findViewById<EditText>(R.id.etBusinessName).setText(businessName)
        findViewById<EditText>(R.id.etBusinessCode).setText(businessCode)
        findViewById<EditText>(R.id.etAddress).setText(address)
        findViewById<EditText>(R.id.etName).setText(username)
        findViewById<EditText>(R.id.etPhone).setText(userPhone)
        findViewById<EditText>(R.id.etBossName).setText(bossName)
        findViewById<EditText>(R.id.etIdNum).setText(certificatesNumber)
        // The address label changes only when a province was matched; otherwise its placeholder
        // stays.
        if (province != null) {
            findViewById<TextView>(R.id.tvAddress).text = "${province?.name}${city?.name}${area?.name}"
            findViewById<TextView>(R.id.tvAddress).setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333))
        }
        if (businessImg.isNotEmpty()) {
            findViewById<ImageView>(R.id.ivBusinessImg).run {
                loadImage(GlideApp.with(this@BecomeBuyerActivity),businessImg, CenterCrop(), RoundedCorners(CommonUtils.dp2px(4F)))
            }
            findViewById<ImageView>(R.id.ivBusinessImgDelete).visibility = View.VISIBLE
        }
        // Restores the label at position certificatesType - 1, so a stored 1 shows the first
        // entry.
        if (certificatesType > 0) {
            findViewById<TextView>(R.id.tvIdType).setText(listOf(
                "身份证",
                "护照",
                "军官证",
                "士兵证",
                "港澳台往来通行证",
                "临时身份证",
                "户口簿",
                "其他",
                "警官证",
                "外国人永久居留证",
                "边民出入境通行证"
            )[certificatesType - 1])
            findViewById<TextView>(R.id.tvIdType).setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333))
        }
    }

    /**
     * Only the first uploaded path is kept, matching the single license image slot.
     */
    override fun uploadSuccessful(data: List<String>) {
        businessImg = data.first()
        findViewById<ImageView>(R.id.ivBusinessImg).run {
            loadImage(GlideApp.with(this@BecomeBuyerActivity),data.first(), CenterCrop(), RoundedCorners(CommonUtils.dp2px(4F)))
        }
        findViewById<ImageView>(R.id.ivBusinessImgDelete).visibility = View.VISIBLE
        checkDataCompleted()
    }

    override fun commitSuccessful() {
        showDialog(R.layout.dialog_result_successful,false) { view, dialog ->
            var time = 3
            var runnable: Runnable? = null
            view.findViewById<TextView>(R.id.tv1).text = "已提交申请"
            view.findViewById<TextView>(R.id.tv2).text = "申请结果将会以短信通知，请您留意"
            view.findViewById<TextView>(R.id.tvConfirm).text = "返回个人中心（${time}s）"
            addClick(view.findViewById<View>(R.id.confirmLayout)) {
                // Removes the pending tick so the timer does not navigate a second time after a
                // manual tap.
                view.removeCallbacks(runnable)
                dialog.dismiss()
                val bundle = Bundle()
                // The same bundle and transition are built in the timer branch below; both exits
                // must stay in step.
                bundle.putBoolean("reset",false)
                val intent = Intent()
                intent.setClass(this@BecomeBuyerActivity, FarmBatchActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                overridePendingTransition(com.zalnoren.basemodule.R.anim.anim_right_enter, com.zalnoren.basemodule.R.anim.anim_left_exit)
            }
            // 每秒倒计时一次，归零时自动返回
            runnable = Runnable {
                // Trace: ticks leave 2, then 1, with the label updated and the runnable reposted
                // each time; on the third tick time reaches 0 and the screen switches to
                // FarmBatchActivity, about three seconds after the dialog opened.
                time--
                if (time == 0) {
                    dialog.dismiss()
                    val bundle = Bundle()
                    bundle.putBoolean("reset",false)
                    val intent = Intent()
                    intent.setClass(this@BecomeBuyerActivity, FarmBatchActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    overridePendingTransition(com.zalnoren.basemodule.R.anim.anim_right_enter, com.zalnoren.basemodule.R.anim.anim_left_exit)
                } else {
                    view.findViewById<TextView>(R.id.tvConfirm).text = "返回个人中心（${time}s）"
                    view.postDelayed(runnable, 1000)
                }
            }
            // Schedules the first tick; the runnable reschedules itself until time reaches 0.
            view.postDelayed(runnable, 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for the gallery or camera request codes are handled;
        // cancellations and other requests are ignored.
        when (resultCode) {
            Activity.RESULT_OK ->
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                        // 图片、视频、音频选择结果回调
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        if (selectList.isNotEmpty()) {
                            // Each item takes the first non-null path in the order: compressed,
                            // Android Q copy, original, then real path.
                            mPresenter.uploadImages(selectList.map { c ->
                                c.compressPath ?: c.androidQToPath ?: c.path ?: c.realPath
                            })
                        }
                    }
                }
        }
    }

    override fun onDestroy() {
        // Saves the current form as a draft before the picture cache is cleared, so reopening the
        // screen can restore it through getData.
        mPresenter.saveData(getBecomeBuyerRequest())
        PictureFileUtils.deleteAllCacheDirFile(this)
        super.onDestroy()
    }

    /**
     * As a side effect, this copies each input's text back into the matching field before building
     * the request.
     */
    private fun getBecomeBuyerRequest(): BecomeBuyerRequest {
        businessName = findViewById<EditText>(R.id.etBusinessName).text.toString()
        businessCode = findViewById<EditText>(R.id.etBusinessCode).text.toString()
        address = findViewById<EditText>(R.id.etAddress).text.toString()
        username = findViewById<EditText>(R.id.etName).text.toString()
        userPhone = findViewById<EditText>(R.id.etPhone).text.toString()
        bossName = findViewById<EditText>(R.id.etBossName).text.toString()
        certificatesNumber = findViewById<EditText>(R.id.etIdNum).text.toString()
        // Missing picker entries become empty strings in the separate fields; the last argument
        // joins the region names with the street address.
        return BecomeBuyerRequest(
            address,
            city?.name ?: "",
            area?.name ?: "",
            province?.name ?: "",
            businessCode,
            businessImg,
            username,
            userPhone,
            certificatesNumber,
            certificatesType,
            bossName,
            businessName,
            "${province?.name}${city?.name}${area?.name}$address"
        )
    }

    /**
     * 判断数据是否完整
     */
    private fun checkDataCompleted() {
        // Every input must have non-blank text, a document type must be chosen, all three region
        // levels must be set, and an image path must exist.
        if (findViewById<EditText>(R.id.etBusinessName).text.isBlank()
            || findViewById<EditText>(R.id.etBusinessCode).text.isBlank()
            || findViewById<EditText>(R.id.etAddress).text.isBlank()
            || findViewById<EditText>(R.id.etName).text.isBlank()
            || findViewById<EditText>(R.id.etPhone).text.isBlank()
            || findViewById<EditText>(R.id.etBossName).text.isBlank()
            || findViewById<EditText>(R.id.etIdNum).text.isBlank()
            || certificatesType < 1
            || province == null
            || city == null
            || area == null
            || businessImg.isBlank()
        ) {
            // The button is dimmed and also disabled, so the confirm click handler cannot run on
            // an incomplete form.
            findViewById<TextView>(R.id.tvConfirm).alpha = 0.3F
            findViewById<TextView>(R.id.tvConfirm).isEnabled = false
        } else {
            findViewById<TextView>(R.id.tvConfirm).alpha = 1F
            findViewById<TextView>(R.id.tvConfirm).isEnabled = true
        }
    }

    /**
     * 证件类型选择弹窗
     */
    private fun showChooseCertificatesTypeDialog(data: List<String>) {
        // The wheel's values are one-based, with minValue 1 and maxValue equal to the list size,
        // so picker.value maps directly onto certificatesType.
        showDialog(R.layout.dialog_single_option_picker, true) { view, dialog ->
            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dialog.dismiss()
            }
            addClick(view.findViewById<View>(R.id.tvConfirm)) {
                dialog.dismiss()
                val picker = view.findViewById<CustomNumberPicker>(R.id.np)
                certificatesType = picker.value
                // Subtracting 1 turns the one-based wheel value back into a list index.
                findViewById<TextView>(R.id.tvIdType).text = data[picker.value - 1]
                findViewById<TextView>(R.id.tvIdType).setTextColor(ContextCompat.getColor(picker.context, R.color.color_333333))
                checkDataCompleted()
            }
            view.findViewById<CustomNumberPicker>(R.id.np).apply {
                setDividerColor(Color.TRANSPARENT)
                setDividerHeight(0F)
                displayedValues = data.toTypedArray()
                minValue = 1
                maxValue = data.size
                // Preselects the label currently shown. For example, the second label gives
                // indexOf 1 and a value of 2; placeholder text gives -1 + 1 = 0, which is coerced
                // to 1.
                value = data.indexOf(this@BecomeBuyerActivity.findViewById<TextView>(R.id.tvIdType).text).plus(1).coerceAtLeast(1)
            }
        }
    }

}
