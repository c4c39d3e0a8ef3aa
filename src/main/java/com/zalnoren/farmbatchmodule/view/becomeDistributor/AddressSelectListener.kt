/*
 * Handles a confirmed address pick. It stores the selected province, city and area on the
 * activity, shows their names in the address field and rechecks whether the form is complete.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.zalnoren.farmbatchmodule.R

internal class AddressSelectListener(private val parent: AddressPickerClick) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // The three indexes walk the same nested lists the picker was filled with: cities by
        // province, and areas by province and city.
        parent.activity.province = parent.activity.mAddress?.provinces?.get(options1)
        parent.activity.city = parent.activity.mAddress?.cities?.get(options1)?.get(options2)
        parent.activity.area = parent.activity.mAddress?.areas?.get(options1)?.get(options2)?.get(options3)
        // The names are joined with no separator, province first, then city, then area.
        parent.activity.findViewById<TextView>(R.id.tvAddress).text =
            StringBuilder().append(parent.activity.province?.name).append(parent.activity.city?.name)
                .append(parent.activity.area?.name).toString()
        parent.activity.findViewById<TextView>(R.id.tvAddress)
            .setTextColor(ContextCompat.getColor(parent.activity.getContext(), R.color.color_333333))
        // This runs after the fields are set, so the completeness check sees the new address.
        parent.activity.checkDataCompleted()
    }
}
