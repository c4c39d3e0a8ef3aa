/*
 * Runs a two-page application form for becoming a distributor: business details on page1, contact
 * and legal-person details on page2, with `page` tracking which one is showing. initData asks the
 * presenter for area data, and showAreaData then restores any saved draft into the fields, the
 * three image lists and their adapters. Each text edit, image change and page switch calls
 * checkDataCompleted, which enables the confirm button only when the visible page is complete.
 * Picked images are uploaded together with currentFetchImageType, and uploadSuccessful files the
 * returned URLs by that type. getBecomeDistributorRequest builds both the submitted request and
 * the draft saved in onDestroy.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import android.content.Intent
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.dialog.ImageChooseDialog
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.datamodule.entity.Address
import com.zalnoren.datamodule.entity.Area
import com.zalnoren.datamodule.entity.BecomeDistributorRequest
import com.zalnoren.datamodule.entity.City
import com.zalnoren.datamodule.entity.Province
import com.zalnoren.farmbatchmodule.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.tools.PictureFileUtils

/**
 * Implements the contract View, so the presenter reports results back through showAreaData,
 * uploadSuccessful and commitSuccessful.
 */
class BecomeDistributorActivity :
    BaseActivity<BecomeDistributorContract.View, BecomeDistributorPresenter>(),
    BecomeDistributorContract.View {

    override var mPresenter = BecomeDistributorPresenter()
    private var businessName = ""//企业名称
    private var businessSimpleName = ""//营业简称
    private var businessCode = ""//统一社会信用代码
    private var address = ""//经营地址
    private var businessImg = ""//营业执照
    /**
     * An empty string marks the camera "add" tile. A trailing "" is kept only while the list holds
     * fewer than 2 entries.
     */
    private val extraImages1 = mutableListOf<String?>("") //食品经营许可证等
    /**
     * Index 0 stays null and is drawn as the text label tile, not an image. A trailing "" add tile
     * is kept only while the list holds fewer than 6 entries, so at most 5 images fit beside the
     * label.
     */
    private val extraImages2 = mutableListOf<String?>(null, "") //健康证、营运证
    private var username = ""//用户名称
    private var userPhone = ""//手机号
    private var userEmail = ""//邮箱
    private var bossName = ""//法人名称
    private var bossPhone = ""//法人手机号
    private var certificatesNumber = ""//证件号码
    /**
     * Uses the same "" add-tile convention as extraImages1. Page2 is complete only when exactly 2
     * non-empty entries are present.
     */
    private val idImages = mutableListOf<String?>("") //证件图片
    private lateinit var mAdapter1: ChooseImageAdapter
    private lateinit var mAdapter2: ChooseImageAdapter
    private lateinit var mAdapter3: ChooseImageAdapter
    /**
     * Holds the province, city and area data used to resolve saved codes. It stays null until
     * showAreaData receives it.
     */
    var mAddress: Address? = null
    var province: Province? = null //省
    var city: City? = null //市
    var area: Area? = null //区
    var businessType = 0//经营主体，1：企业（0），2：个体工商户（1）
    var certificatesType = 0 // 证件类型，1：身份证（0）2：护照（1） 3：军官证（2） 4：士兵证（3） 5：港澳台来往通行证（4） 6：临时身份证（5）7：户口簿（6） 8：其他证件（7） 9：警官证（8） 10：外国人永久居留证（9） 11：边民出入境通行证（10）
    var page = 0//    page 0:营业信息，1:人员信息
    /**
     * This must be set before the picker opens, because the upload is started with it and
     * uploadSuccessful gets it back to decide which list receives the result.
     */
    var currentFetchImageType = 0 //  currentFetchImageType 0:营业执照，1：食品经营许可证等，2：健康证、营运证等，3：法人身份证

    override fun layoutResId() = R.layout.activity_become_distributor

    /**
     * Binds the title bar, the three image grids and the label styling, and shows page1 first.
     * Adapter contents are not set here; they are set in showAreaData.
     */
    override fun initView() {
        //商家入驻申请
        findViewById<CustomTitleBar>(R.id.titleBar).apply {
            setTitle("供配商入驻申请")
            addBackListener(TitleBarBackClick(this, this@BecomeDistributorActivity))
        }
        //食品经营许可证
        mAdapter1 = ChooseImageAdapter(1)
        findViewById<RecyclerView>(R.id.rvExtraImage1).apply {
            layoutManager = FlexboxLayoutManager(context)
            adapter = mAdapter1
        }
        //健康证、营业证
        mAdapter2 = ChooseImageAdapter(2)
        findViewById<RecyclerView>(R.id.rvExtraImage2).apply {
            layoutManager = FlexboxLayoutManager(context).apply {
                // Packs the health and operation certificate tiles against the end of each row,
                // unlike the other two grids.
                justifyContent = JustifyContent.FLEX_END
            }
            adapter = mAdapter2
        }
        //法人身份证
        mAdapter3 = ChooseImageAdapter(3)
        findViewById<RecyclerView>(R.id.rvIdImage).apply {
            layoutManager = FlexboxLayoutManager(context)
            adapter = mAdapter3
        }

        // In "法人证件\n(正反面)" index 4 is the line break, so the span from 5 to the end greys only
        // "(正反面)".
        findViewById<TextView>(R.id.tvPic)
            .text = SpannableString("法人证件\n(正反面)").apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_999999)),
                5,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        //展示营业地址页面
        findViewById<NestedScrollView>(R.id.page1).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Binds every click and text listener. Each listener ends by calling checkDataCompleted so the
     * confirm button follows the form state.
     */
    override fun initListener() {
        //下一步按钮
        addClick(findViewById<TextView>(R.id.tvConfirm)) {
            KeyboardUtils.hideSoftInput(this)
            // On page1 the button moves to page2. On page2 it submits the request.
            if (page == 0) {
                page = 1
                // Resets page1's scroll position before hiding it, so going back starts at the
                // top.
                findViewById<NestedScrollView>(R.id.page1).scrollTo(0, 0)
                findViewById<NestedScrollView>(R.id.page1).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.page2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvConfirm).text = getString(R.string.commit)
                // Re-checks the form because page2 has different required fields, so the button
                // state must be recomputed for it.
                checkDataCompleted()
            } else {
                mPresenter.commit(getBecomeDistributorRequest())
            }
        }

        addClick(findViewById<FrameLayout>(R.id.businessImgLayout)) {
            // Opens the picker only while no licence image is set. An existing image must be
            // removed with the delete icon first.
            if (businessImg.isEmpty()) {
                currentFetchImageType = 0
                ImageChooseDialog(this).show()
            }
        }

        // Clearing the licence restores the camera placeholder and re-checks page1, which needs
        // the licence image.
        addClick(findViewById<ImageView>(R.id.ivBusinessImgDelete)) {
            businessImg = ""
            findViewById<ImageView>(R.id.ivBusinessImgDelete).visibility = View.GONE
            findViewById<ImageView>(R.id.ivBusinessImg).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setImageResource(R.mipmap.iv_camera)
            }
            checkDataCompleted()
        }
        addClick(
            findViewById<LinearLayout>(R.id.chooseBusinessType)
        ) {
            showChooseBusinessTypeDialog(listOf("企业", "个体工商户"))
        }
        addClick(findViewById<LinearLayout>(R.id.chooseCertificatesType)) {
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

        addClick(
            findViewById<LinearLayout>(R.id.chooseAddress),
            AddressPickerClick(this)
        )

        // 监听完整度
        listOf(
            findViewById<EditText>(R.id.etBusinessName),
            findViewById<EditText>(R.id.etBusinessSimpleName),
            findViewById<EditText>(R.id.etBusinessCode),
            findViewById<EditText>(R.id.etAddress),
            findViewById<EditText>(R.id.etName),
            findViewById<EditText>(R.id.etPhone),
            findViewById<EditText>(R.id.etEmail),
            findViewById<EditText>(R.id.etBossName),
            findViewById<EditText>(R.id.etBossPhone),
            findViewById<EditText>(R.id.etIdNum),
        ).map {
            // The same watcher is attached to all ten inputs. Only afterTextChanged does work, so
            // every edit re-runs the completeness check.
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // do nothing
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // do nothing
                }

                override fun afterTextChanged(editable: Editable?) {
                    checkDataCompleted()
                }
            })
        }
    }

    /**
     * Only the area data is requested here; the draft is restored once showAreaData is called.
     */
    override fun initData() {
        mPresenter.getAreaData()
    }

    override fun showAreaData(data: Address?) {
        mAddress = data
        //初始化数据
        mPresenter.getData()?.let {
            // Only the first business licence image is restored, matching the single-item list
            // that getBecomeDistributorRequest writes.
            businessImg = it.businessLicence.first()
            address = it.companyAddress
            // A saved province code of "0", which getBecomeDistributorRequest writes when none was
            // chosen, skips the lookup and leaves province, city and area null.
            if (mAddress != null && it.companyAddressProvince.toInt() > 0) {
                province = mAddress!!.provinces.firstOrNull { p ->
                    p.code == it.companyAddressProvince.toInt()
                }
                // cities and areas are lists parallel to provinces, so the index of the matched
                // province, and then the matched city, selects the nested list. For example,
                // provinces[3] maps to cities[3] and areas[3][cityIndex].
                // A saved code missing from the area data gives indexOf -1, clamped to 0 as in
                // the buyer form, so the city and area are then not found and stay null.
                val provinceIndex = mAddress!!.provinces.indexOf(province).coerceAtLeast(0)
                city = mAddress!!.cities[provinceIndex].firstOrNull { c ->
                    c.code == it.companyAddressCity.toInt()
                }
                val cityIndex = mAddress!!.cities[provinceIndex].indexOf(city).coerceAtLeast(0)
                area = mAddress!!.areas[provinceIndex][cityIndex].firstOrNull { a ->
                    a.code == it.companyAddressDistrict.toInt()
                }
            }

            // Drops the initial "" add tile before appending saved images, then adds it back if
            // there is room. For example, with no saved images the list goes [""] → [] → [""].
            extraImages1.removeAt(0)
            extraImages1.addAll(it.foodOperationLicence)
            if (extraImages1.size < 2) {
                extraImages1.add("")
            }
            userEmail = it.headEmail
            userPhone = it.headMobile
            // Removes the "" at index 1 and keeps the null label at index 0. For example, two
            // saved certificates give [null, a, b], and since the size 3 is below 6, an add tile
            // is appended: [null, a, b, ""].
            extraImages2.removeAt(1)
            extraImages2.addAll(it.healthAndOperationCertificate)
            if (extraImages2.size < 6) {
                extraImages2.add("")
            }
            idImages.removeAt(0)
            idImages.addAll(it.idCard)
            if (idImages.size < 2) {
                idImages.add("")
            }
            certificatesNumber = it.idCardNumber
            certificatesType = it.idDocType
            bossName = it.legalPerson
            bossPhone = it.legalPersonMobile
            businessName = it.merchantName
            businessType = it.organizationType
            businessCode = it.socialCreditCode
            username = it.storeHead
            businessSimpleName = it.storeName
        }

        // This is the only place the adapters receive their lists. Later changes mutate these same
        // lists and then call notifyDataSetChanged.
        mAdapter1.setNewInstance(extraImages1)
        mAdapter2.setNewInstance(extraImages2)
        findViewById<EditText>(R.id.etBusinessName).setText(businessName)
        findViewById<EditText>(R.id.etBusinessSimpleName).setText(businessSimpleName)
        findViewById<EditText>(R.id.etBusinessCode).setText(businessCode)
        // businessType is 1-based with 0 meaning unset. For example, 2 selects index 1, "个体工商户".
        // The text colour changes only when a value is shown.
        if (businessType != 0) {
            findViewById<TextView>(R.id.tvBusinessType).text =
                listOf("企业", "个体工商户")[businessType - 1]
            findViewById<TextView>(R.id.tvBusinessType).setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.color_333333
                )
            )
        }
        // The region label is shown when a province was matched. A city or area that was not found
        // is still interpolated into the string as "null".
        if (province != null) {
            findViewById<TextView>(R.id.tvAddress).text =
                "${province?.name}${city?.name}${area?.name}"
            findViewById<TextView>(R.id.tvAddress).setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.color_333333
                )
            )
        }
        findViewById<EditText>(R.id.etAddress).setText(address)
        // A restored licence replaces the camera placeholder and shows the delete icon, as a fresh
        // upload does.
        if (businessImg.isNotEmpty()) {
            findViewById<ImageView>(R.id.ivBusinessImg).loadImage(
                GlideApp.with(this),
                businessImg,
                CenterCrop(),
                RoundedCorners(CommonUtils.dp2px(4f))
            )
            findViewById<ImageView>(R.id.ivBusinessImgDelete).visibility = View.VISIBLE
        }
        findViewById<EditText>(R.id.etName).setText(username)
        findViewById<EditText>(R.id.etPhone).setText(userPhone)
        findViewById<EditText>(R.id.etEmail).setText(userEmail)
        findViewById<EditText>(R.id.etBossName).setText(bossName)
        findViewById<EditText>(R.id.etBossPhone).setText(bossPhone)
        // certificatesType is 1-based against the same eleven names that the picker dialog lists.
        // For example, 2 shows "护照".
        if (certificatesType > 0) {
            findViewById<TextView>(R.id.idType).text = listOf(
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
            )[certificatesType - 1]
            findViewById<TextView>(R.id.idType).setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.color_333333
                )
            )
        }
        findViewById<EditText>(R.id.etIdNum).setText(certificatesNumber)
        mAdapter3.setNewInstance(idImages)
        // Runs after all fields are filled so the confirm button reflects the restored draft.
        checkDataCompleted()
    }

    override fun uploadSuccessful(
        data: List<String>,
        type: Int
    ) {
        // Results are routed by the type the upload was started with, so choosing another image
        // group while an upload is pending does not redirect it.
        when (type) {
            0 -> {
                businessImg = data.first()
                findViewById<ImageView>(R.id.ivBusinessImg).loadImage(
                    GlideApp.with(this),
                    data.first(),
                    CenterCrop(),
                    RoundedCorners(CommonUtils.dp2px(4f))
                )
                findViewById<ImageView>(R.id.ivBusinessImgDelete).visibility = View.VISIBLE
            }
            1 -> {
                // remove(element) drops the first entry equal to the last one. When the list ends
                // in the "" add tile, that tile is removed before the new URLs are appended. For
                // example, [a, ""] plus [b] gives [a, b], and since the size 2 is not below 2, no
                // add tile is added back.
                extraImages1.remove(extraImages1.last())
                extraImages1.addAll(data)
                if (extraImages1.size < 2) {
                    extraImages1.add("")
                }
                mAdapter1.notifyDataSetChanged()
            }
            2 -> {
                // Removes the first entry equal to the last one; the null label at index 0 is only
                // removed if the last entry is also null. For example, [null, ""] plus [a, b]
                // gives [null, a, b], and then an add tile is appended because the size 3 is below
                // 6.
                extraImages2.remove(extraImages2.last())
                extraImages2.addAll(data)
                if (extraImages2.size < 6) {
                    extraImages2.add("")
                }
                mAdapter2.notifyDataSetChanged()
            }
            3 -> {
                // Works like list 1. For example, [front, ""] plus [back] gives [front, back],
                // which meets page2's rule of exactly two ID images.
                idImages.remove(idImages.last())
                idImages.addAll(data)
                if (idImages.size < 2) {
                    idImages.add("")
                }
                mAdapter3.notifyDataSetChanged()
            }

        }
        // Runs after any upload, since the licence, list 1 and the ID images are all required
        // fields.
        checkDataCompleted()

    }

    override fun commitSuccessful() {
        showDialog(R.layout.dialog_result_successful, false, initView = CommitSuccessfulDialogInit(this))
    }

    /**
     * On page2, back returns to page1 instead of closing the activity, restores the "下一步" label
     * and re-checks page1's rules.
     */
    override fun onBackPressed() {
        if (page == 0) {
            super.onBackPressed()
        } else {
            KeyboardUtils.hideSoftInput(this)
            page = 0
            findViewById<NestedScrollView>(R.id.page1).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.page2).visibility = View.GONE
            findViewById<TextView>(R.id.tvConfirm).text = "下一步"
            checkDataCompleted()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        // Both request codes are handled identically. Only RESULT_OK with a non-empty selection
        // starts an upload.
        when (requestCode) {
            188, 909 -> {
                if (resultCode == RESULT_OK) {
                    // 图片、视频、音频选择结果回调
                    val selectList =
                        PictureSelector.obtainMultipleResult(data)
                    if (selectList.isNotEmpty()) {
                        // For each item, the first non-null of compressPath, androidQToPath and
                        // path is used, otherwise realPath. The current fetch type travels with
                        // the upload so the result can be routed.
                        mPresenter.uploadImages(
                            selectList.map {
                                it.compressPath?.let { url ->
                                    return@map url
                                }
                                it.androidQToPath?.let { url ->
                                    return@map url
                                }
                                it.path?.let { url ->
                                    return@map url
                                }
                                return@map it.realPath
                            },
                            currentFetchImageType
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the draft from the views before super.onDestroy, whether the form was submitted or
     * not, and then clears the picker's cache directory.
     */
    override fun onDestroy() {
        //无论什么情况保存数据
        mPresenter.saveData(getBecomeDistributorRequest())
        PictureFileUtils.deleteAllCacheDirFile(this)
        super.onDestroy()
    }

    /**
     * Copies every EditText back into its field before building the request, so these fields also
     * change as a side effect. An unmatched province, city or area is written as code "0", and
     * null label entries and "" add tiles are filtered out of all three image lists.
     */
    private fun getBecomeDistributorRequest(): BecomeDistributorRequest {
        businessName = findViewById<EditText>(R.id.etBusinessName).text.toString()
        businessSimpleName = findViewById<EditText>(R.id.etBusinessSimpleName).text.toString()
        businessCode = findViewById<EditText>(R.id.etBusinessCode).text.toString()
        address = findViewById<EditText>(R.id.etAddress).text.toString()
        username = findViewById<EditText>(R.id.etName).text.toString()
        userPhone = findViewById<EditText>(R.id.etPhone).text.toString()
        userEmail = findViewById<EditText>(R.id.etEmail).text.toString()
        bossName = findViewById<EditText>(R.id.etBossName).text.toString()
        bossPhone = findViewById<EditText>(R.id.etBossPhone).text.toString()
        certificatesNumber = findViewById<EditText>(R.id.etIdNum).text.toString()
        return BecomeDistributorRequest(
            businessLicence = listOf(businessImg),//营业执照图片
            companyAddress = address,//经营地址
            companyAddressCity = "${city?.code ?: 0}",//城市code
            companyAddressDistrict = "${area?.code ?: 0}",//区code
            companyAddressProvince = "${province?.code ?: 0}",//省code
            foodOperationLicence = extraImages1.filterNotNull()
                .filter { it.isNotEmpty() }, //食品经营许可证
            headEmail = userEmail,//用户邮箱
            headMobile = userPhone,//用户手机号
            healthAndOperationCertificate = extraImages2.filterNotNull()
                .filter { it.isNotEmpty() }, //健康证、营业证
            idCard = idImages.filterNotNull().filter { it.isNotEmpty() }, //证件照片
            idCardNumber = certificatesNumber,//证件号
            idDocType = certificatesType,//证件类型，1：身份证（0）2：护照（1） 3：军官证（2） 4：士兵证（3） 5：港澳台来往通行证（4） 6：临时身份证（5）7：户口簿（6） 8：其他证件（7） 9：警官证（8） 10：外国人永久居留证（9） 11：边民出入境通行证（10）
            legalPerson = bossName,//法人姓名
            legalPersonMobile = bossPhone,//法人手机号
            merchantName = businessName,//企业名称
            organizationType = businessType,//经营主体，1：企业（0），2：个体工商户（1）
            socialCreditCode = businessCode,//信用代码
            storeHead = username,//用户名称
            storeName = businessSimpleName//营业简称
        )
    }

    /**
     * Sets the confirm button's alpha to 0.3 and disables it, or sets alpha to 1 and enables it,
     * judged only by the requirements of the page currently showing.
     */
    fun checkDataCompleted() {
        if (page == 0) {
            // Page1 needs the three text fields, a business type, a full province, city and area,
            // the address, the licence image and at least one non-empty entry in extraImages1.
            // extraImages2 is optional.
            if (findViewById<EditText>(R.id.etBusinessName).text.isBlank() ||
                findViewById<EditText>(R.id.etBusinessSimpleName).text.isBlank() ||
                findViewById<EditText>(R.id.etBusinessCode).text.isBlank() ||
                businessType <= 0 ||
                province == null ||
                city == null ||
                area == null ||
                findViewById<EditText>(R.id.etAddress).text.isBlank() ||
                businessImg.isBlank() ||
                extraImages1.all { it.isNullOrEmpty() }
            ) {
                findViewById<TextView>(R.id.tvConfirm).alpha = 0.3f
                findViewById<TextView>(R.id.tvConfirm).isEnabled = false
            } else {
                findViewById<TextView>(R.id.tvConfirm).alpha = 1f
                findViewById<TextView>(R.id.tvConfirm).isEnabled = true
            }
        } else {
            // Page2 needs all six inputs, a certificate type and exactly two non-empty ID images;
            // one or three would both fail.
            if (findViewById<EditText>(R.id.etName).text.isBlank() ||
                findViewById<EditText>(R.id.etPhone).text.isBlank() ||
                findViewById<EditText>(R.id.etEmail).text.isBlank() ||
                findViewById<EditText>(R.id.etBossName).text.isBlank() ||
                findViewById<EditText>(R.id.etBossPhone).text.isBlank() ||
                certificatesType <= 0 ||
                findViewById<EditText>(R.id.etIdNum).text.isBlank() ||
                idImages.filter { !it.isNullOrEmpty() }.size != 2
            ) {
                findViewById<TextView>(R.id.tvConfirm).alpha = 0.3f
                findViewById<TextView>(R.id.tvConfirm).isEnabled = false
            } else {
                findViewById<TextView>(R.id.tvConfirm).alpha = 1f
                findViewById<TextView>(R.id.tvConfirm).isEnabled = true
            }
        }
    }

    //选择经营主体Dialog
    private fun showChooseBusinessTypeDialog(data: List<String>) {
        showDialog(R.layout.dialog_single_option_picker, true,
            initView = BusinessTypeDialogAction(this, data))
    }

    //选择证件类型Dialog
    private fun showChooseCertificatesTypeDialog(data: List<String>) {
        showDialog(R.layout.dialog_single_option_picker, true,
            initView = CertificatesTypeDialogAction(this, data))
    }

    /**
     * Renders one image list. Types 1 and 3 share a layout, while type 2 also draws the null label
     * tile and sizes its tiles by position.
     */
    inner class ChooseImageAdapter(val type: Int) :
        BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_choose_image) {

        val activity get() = this@BecomeDistributorActivity

        override fun convert(holder: BaseViewHolder, item: String?) {
            // Click handlers are rebound on every bind with the current item, so they act on the
            // value shown in that cell.
            addClick(holder.itemView, ChooseImageAddClick(this, item))
            addClick(
                holder.getView(R.id.ivDelete),
                ChooseImageRemoveClick(this, item)
            )
            // For these types, null and "" both show the camera tile without a delete icon. Any
            // other value loads as a rounded image with a delete icon.
            if (type == 1 || type == 3) {
                holder.setGone(R.id.tv, true)
                holder.setGone(R.id.imageLayout, false)
                if (item.isNullOrEmpty()) { //添加
                    holder.getView<ImageView>(R.id.image).apply {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setImageResource(R.mipmap.iv_camera)
                    }
                    holder.setGone(R.id.ivDelete, true)
                } else {
                    holder.getView<ImageView>(R.id.image).loadImage(
                        GlideApp.with(this@BecomeDistributorActivity),
                        item,
                        CenterCrop(), RoundedCorners(CommonUtils.dp2px(4f))
                    )
                    holder.setGone(R.id.ivDelete, false)
                }
            } else {
                // The null entry becomes the "(选填)" label tile. In that text, index 10 is the
                // opening bracket after the second line break, so only "(选填)" is greyed.
                if (item == null) {
                    holder.setGone(R.id.tv, false)
                        .setGone(R.id.imageLayout, true)
                        .setText(R.id.tv, SpannableString("健康证、营运\n证等\n(选填)").apply {
                            setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        this@BecomeDistributorActivity.getContext(),
                                        R.color.color_999999
                                    )
                                ),
                                10,
                                length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        })
                } else {
                    holder.setGone(R.id.tv,true)
                        .setGone(R.id.imageLayout,false)

                    // An empty string is the add tile, which shows the camera without a delete
                    // icon.
                    if(item.isEmpty()) {
                        holder.getView<ImageView>(R.id.image)
                            .setImageResource(R.mipmap.iv_camera)
                        holder.setGone(R.id.ivDelete, true)
                    }else{
                        holder.getView<ImageView>(R.id.image).loadImage(
                            GlideApp.with(this@BecomeDistributorActivity),
                            item,
                            CenterCrop(), RoundedCorners(CommonUtils.dp2px(4f))
                        )
                        holder.setGone(R.id.ivDelete, false)
                    }
                }

                // A list of size 2 holds only the label and one tile, so the label gets the wider
                // width of 210dp. Otherwise the label gets 105dp. Matching uses data.first(), the
                // null label, so every non-null tile falls through to wrap content.
                if (data.size == 2) {
                    if (data.first() == item) {
                        holder.itemView.apply {
                            layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                                width = CommonUtils.dp2px(210f)
                            }
                        }
                    } else {
                        holder.itemView.apply {
                            layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                        }
                    }

                } else if (data.first() == item) {
                    holder.itemView.apply {
                        layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                            width = CommonUtils.dp2px(105f)
                        }
                    }
                } else {
                    holder.itemView.apply {
                        layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                }
            }
        }
    }

}
