/*
 * Shows one shipping address and lets the user edit it, switching between a read-only layout
 * (layout1) and an edit layout (layout2). Loading happens in two steps: getAreaData delivers the
 * region tree to showAreaData, which stores it and then asks for the address. showAddress then
 * matches the address's province, city and district names against that tree and fills both
 * layouts. The title's right button switches between edit and save, and tvAddress2 opens a
 * three-level picker seeded from the current selection. saveAddress checks the form, writes it
 * into mShippingAddress and sends it through the presenter.
 */
package com.zalnoren.farmbatchmodule.view.addressManage

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.entity.Address
import com.zalnoren.datamodule.entity.Area
import com.zalnoren.datamodule.entity.City
import com.zalnoren.datamodule.entity.Province
import com.zalnoren.datamodule.entity.ShippingAddress
import com.zalnoren.datamodule.request.ChangeAddressRequest
import com.zalnoren.farmbatchmodule.R
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.activity_address_manage.*

/**
 *描述: 地址管理
 */
class AddressManageActivity : BaseActivity<AddressManageContract.View, AddressManagePresenter>(),
    AddressManageContract.View {
    override var mPresenter: AddressManagePresenter = AddressManagePresenter()
    // Assigned only in showAddress for a non-null address; saveAddress overwrites its fields with
    // the form values before building the request.
    private lateinit var mShippingAddress: ShippingAddress
    private var mAddress: Address? = null //地址信息

    // The selected region objects, filled from names in showAddress and replaced by the picker
    // callback; saveAddress sends only their names.
    var province: Province? = null
    var city: City? = null
    var area: Area? = null

    override fun layoutResId(): Int {
        return R.layout.activity_address_manage
    }

    override fun initView() {
        titleBar.setTitle("收货地址")
        titleBar.addBackListener {
            finishWithAnim()
        }
    }

    override fun initListener() {
        val rightOption1 = titleBar.findViewById<TextView>(R.id.tvRightOption1)
        rightOption1.addClick {
            // The button's own text holds the mode: with the edit label, a click opens the edit
            // layout; otherwise it saves. The edit layout is left only when showAddress runs
            // again.
            if (rightOption1.text == "修改") {
                rightOption1.text = "保存"
                layout1.visibility = View.GONE
                layout2.visibility = View.VISIBLE
                tips.visibility = View.VISIBLE
                tvName2.requestFocus()
                tvName2.setSelection(tvName2.text.length)
                KeyboardUtils.showSoftInput(tvName2)
            } else {
                KeyboardUtils.hideSoftInput(this)
                saveAddress()
            }
        }

        tvAddress2.addClick {

            if (mAddress != null){
                KeyboardUtils.hideSoftInput(etAddress)
                val address = mAddress!!
                // Picker preselection: a null or unmatched selection gives indexOf -1, which is
                // clamped to 0. For example, with no province chosen the picker opens on
                // provinces[0], cities[0][0] and areas[0][0][0].
                val proIndex =
                    address.provinces.indexOf(province).coerceAtLeast(0)
                val cityIndex =
                    address.cities[proIndex].indexOf(city).coerceAtLeast(0)
                val areaIndex =
                    address.areas[proIndex][cityIndex].indexOf(area).coerceAtLeast(0)
                val index: Int = address.provinces.indexOf(province)
                val pickerView: OptionsPickerView<Any> =
                    OptionsPickerBuilder(
                        getContext(),
                        OnOptionsSelectListener { options1, options2, options3, v ->
                            //返回的分别是三个级别的选中位置
                            province = mAddress?.provinces?.get(options1)
                            // The three lists run in parallel: cities[i] belong to provinces[i],
                            // and areas[i][j] belong to cities[i][j]. The picker's three positions
                            // index straight into them.
                            city = mAddress?.cities?.get(options1)?.get(options2)
                            area = mAddress?.areas?.get(options1)?.get(options2)?.get(options3)
                            tvAddress2.text = province?.name + city?.name + area?.name
                        })
                        .setTitleBgColor(Color.WHITE)
                        .isRestoreItem(true)
                        .setSubCalSize(16)
                        .setCancelColor(
                            ContextCompat.getColor(getContext(), R.color.color_666666)
                        )
                        .setSubmitColor(
                            ContextCompat.getColor(getContext(), R.color.color_00B78A)
                        )
                        .setSelectOptions(proIndex, cityIndex, areaIndex)
                        .build()
                // The lists are set after build, and the preselected indexes from setSelectOptions
                // refer to these same lists.
                pickerView.setPicker(mAddress!!.provinces, mAddress!!.cities, mAddress!!.areas)
                pickerView.show()
            }else{
                showMessage("数据获取失败")
            }

        }
        // Retrying from the load-state view asks only for the address again; the area data kept in
        // mAddress is reused.
        loadStateController.addClickListener {
            mPresenter.getAddress()
        }
    }

    override fun initData() {
        // The address is requested once the area data has arrived, because showAddress resolves
        // names against it.
        mPresenter.getAreaData()
    }

    override fun showAreaData(data: Address?) {
        // A null result is stored as it is; the picker then shows a failure message, and
        // showAddress cannot resolve any names.
        mAddress = data
        mPresenter.getAddress()
    }

    override fun showAddress(address: ShippingAddress?) {
        if (address == null) {
            // With no address, the screen shows the no-data state and neither layout is filled.
            loadStateController.setCurrentState(LoadStateController.NO_DATA)
        } else {
            val rightOption1 = titleBar.findViewById<TextView>(R.id.tvRightOption1)
            rightOption1.text = "修改"
            layout1.visibility = View.VISIBLE
            layout2.visibility = View.GONE
            tips.visibility = View.GONE
            loadStateController.setCurrentState(LoadStateController.FINISH)
            mShippingAddress = address

            province = mAddress?.provinces?.find { it.name == address.province }
            // The address is requested once showAreaData has run; if the area data failed to
            // load, mAddress is null and the three stay null. An unmatched province yields -1
            // from indexOf, so it is clamped to 0 to pick the first province's city list.
            val provinceIndex: Int = mAddress?.provinces?.indexOf(province)?.coerceAtLeast(0) ?: 0
            // Cities are looked up only within the resolved province's list. If address.city is
            // not found, city stays null and cityIndex falls back to 0 for the area lookup.
            city = mAddress?.cities?.get(provinceIndex)?.find { it.name == address.city }
            val cityIndex: Int = mAddress?.cities?.get(provinceIndex)?.indexOf(city)?.coerceAtLeast(0) ?: 0
            area = mAddress?.areas?.get(provinceIndex)?.get(cityIndex)?.find { it.name == address.district }

            tvName.text = address.name
            tvPhone.text = address.phone

            tvName2.setText(address.name)
            tvPhone2.setText(address.phone)
            // The read-only line adds the street detail after the region names; in edit mode the
            // detail goes in etAddress instead, and tvAddress2 shows only the region.
            tvAddress.text = (address.province ?: "") + (address.city ?: "") +
                    (address.district ?: "") + (address.detail ?: "")

            tvAddress2.text = (address.province ?: "") + (address.city ?: "") + (address.district ?: "")
            etAddress.setText(address.detail)

        }
    }


    private fun saveAddress() {

        // Checks run in this order, and the first empty field shows its message and stops the
        // save.
        if (tvName2.text.isEmpty()) {
            showMessage("请输入联系人姓名")
            return
        }

        if (tvPhone2.text.isEmpty()) {
            showMessage("请输入联系人手机号")
            return
        }

        if (etAddress.text.isEmpty()) {
            showMessage("请输入详细地址")
            return
        }

        if (tvAddress2.text.isEmpty()) {
            showMessage("请选择收货地址")
            return
        }


        // The model is changed before the request is sent, so it already holds the edited values
        // while the save is in progress.
        mShippingAddress.province = province?.name
        mShippingAddress.city = city?.name
        mShippingAddress.district = area?.name
        mShippingAddress.detail = etAddress.text.toString()
        mShippingAddress.name = tvName2.text.toString()
        mShippingAddress.phone = tvPhone2.text.toString()

        // Null fields are sent as empty strings. The id and postCode are taken unchanged from the
        // loaded address.
        mPresenter.saveAddress(
            ChangeAddressRequest(
                mShippingAddress.id, ChangeAddressRequest.Address(
                    mShippingAddress.province ?: "", mShippingAddress.city
                        ?: "", mShippingAddress.district ?: ""
                ), mShippingAddress.detail ?: "", mShippingAddress.name
                    ?: "", mShippingAddress.phone
                    ?: "", mShippingAddress.postCode
            )

        )
    }

}
