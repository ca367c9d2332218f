// Stand-in for com.talrono.judokit.android.ui.cardentry.model.CountryInfo, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// the countries of the card entry form, here from the platform's ICU region data.
package com.talrono.judokit.android.ui.cardentry.model

import android.content.Context
import android.icu.util.Region

/** alpha2Code: ISO 3166 code such as "GB"; numericCode: its ISO number such as "826". */
class CountryInfo(val alpha2Code: String, val numericCode: String?) {
    companion object {
        fun list(context: Context): Array<CountryInfo> =
            Region.getAvailable(Region.RegionType.TERRITORY)
                .filter { it.toString().length == 2 }
                .map { CountryInfo(it.toString(), it.numericCode.takeIf { n -> n >= 0 }?.let { n -> "%03d".format(n) }) }
                .sortedBy { it.alpha2Code }
                .toTypedArray()
    }
}
