/*
 * Backs a country list view in which each row shows a country's name and displayed code, and a
 * letter header appears on the first row of each run of countries sharing a section letter.
 * Section numbers come from sectionOf, which sums the UTF-8 bytes of a section letter. getView
 * calls getSectionForPosition and then getPositionForSection to decide whether a row starts its
 * section. The list and the hideCatalog flag are the shared state; updateCountries replaces both
 * and asks the list view to redraw. Every item's sectionLetter must be set before rows are drawn
 * or sections are queried.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SectionIndexer
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

import java.util.ArrayList

@WemeetModule(name = "app")
class CountryListAdapter(private val context: Context, data: List<CountryInfo>?) : BaseAdapter(), SectionIndexer {

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing.
     */
    private var countries: List<CountryInfo> = data ?: ArrayList()
    /**
     * When true, getView hides both the section headers and the divider lines; it changes only
     * through updateCountries.
     */
    private var hideCatalog = false

    override fun getCount(): Int {
        return countries.size
    }

    override fun getItem(position: Int): Any {
        return countries[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so they change whenever the list is replaced.
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder?
        val bean = countries[position]
        // Only new rows inflate the layout and cache their child views in a ViewHolder stored on
        // the tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_country_item, null)
            holder.catalogView = convertView.findViewById<View>(R.id.tvChooseCountryCatalog) as TextView
            holder.nameView = convertView.findViewById<View>(R.id.tvCountryName) as TextView
            holder.codeView = convertView.findViewById<View>(R.id.tvCountryCode) as TextView
            holder.devLine = convertView.findViewById<View>(R.id.vChooseCountryDevLine) as View
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // 根据position获取分类字母的字节值之和
        val section = getSectionForPosition(position)
        //获取当前分组首次字母索引
        val sectionIndex = getPositionForSection(section)

        //如果当前位置等于该分组首次出现的位置
        if (position == sectionIndex && !hideCatalog) {
            holder.catalogView?.run {
                visibility = View.VISIBLE
                text = bean.sectionLetter
            }
            holder.devLine?.run {
                visibility = View.GONE
            }
        } else {
            holder.catalogView?.run {
                visibility = View.GONE
            }
            // A row inside a section shows a divider instead of a header; with hideCatalog on, it
            // shows neither.
            holder.devLine?.run {
                visibility = if (hideCatalog) View.GONE else View.VISIBLE
            }
        }
        holder.nameView?.run {
            text = countries[position].countryName
        }
        holder.codeView?.run {
            text = countries[position].showCountryCode
        }
        return convertView!!
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // The value 42 is what sectionOf returns for "*", and it maps straight to the first row
        // without a scan.
        if (sectionIndex == '*'.toInt()) {
            return 0
        }

        val count = count
        // Linear scan for the first row whose section value matches, e.g. letter "B" gives 66;
        // returns -1 when no row has that value.
        for (i in 0 until count) {
            val sortStr = countries[i].sectionLetter!!
            val firstChar = sectionOf(sortStr)
            if (firstChar == sectionIndex) {
                return i
            }
        }

        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        // The !! throws if this item's sectionLetter was never assigned.
        val sortStr = countries[position].sectionLetter!!
        return sectionOf(sortStr)
    }

    override fun getSections(): Array<Any>? {
        // No section array is offered, so only the numeric section values are available.
        return null
    }


    internal class ViewHolder {
        var catalogView: TextView? = null
        var nameView: TextView? = null
        var codeView: TextView? = null
        var devLine: View? = null
    }

    fun sectionOf(v: String): Int {
        // 字符串UTF-8编码后所有字节值的总和
        var sectionIndex = 0
        // Kotlin encodes as UTF-8 and bytes are signed, so any byte of a non-ASCII letter adds a
        // negative amount; "A" sums to 65.
        v.toByteArray().forEach { byte ->
            sectionIndex += byte.toInt()
        }
        return sectionIndex
    }

    /**
     * 刷新国家列表
     */
    fun updateCountries(countryList: List<CountryInfo>?, hideSection: Boolean) {
        countries = countryList ?: ArrayList()
        hideCatalog = hideSection
        notifyDataSetChanged()
    }
}
