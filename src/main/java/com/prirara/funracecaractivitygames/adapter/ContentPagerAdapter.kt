/*
 * Feeds a ViewPager from a list of fragments that grows with each addFragment call. Each page is
 * returned by its index, and the page count equals the number of fragments added.
 */
package com.prirara.funracecaractivitygames.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ContentPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    private val fragmentlist: ArrayList<Fragment> = ArrayList()
    private val uriList = arrayListOf<String>()


    override fun getItem(position: Int): Fragment {
        return fragmentlist[position]
    }

    override fun getCount(): Int {
        return fragmentlist.size
    }

    fun addFragment(
        fragment: Fragment,
        uri: String
    ) {
        // Each fragment's URI is stored in a parallel list, so uriList index i belongs to page i.
        fragmentlist.add(fragment)
        uriList.add(uri)
    }

}
