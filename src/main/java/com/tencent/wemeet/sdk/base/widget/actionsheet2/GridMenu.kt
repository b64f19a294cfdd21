/*
 * Shows one page of menu items in a RecyclerView grid and reports taps as positions in the full
 * item list. The factory fills items, page and the two size fields. createView then inflates the
 * layout and wires the adapter, and the listener is read at each tap, so it may be set later.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet2.a.MenuAdapter
import com.tencent.wemeet.sdk.base.widget.actionsheet2.b.MenuItem

@WemeetModule(name = "app")
class GridMenu {
	private var rootView: View? = null
	private var recyclerView: RecyclerView? = null
	private lateinit var mMenuRVAdapter: MenuAdapter
	private var items: List<MenuItem> = ArrayList()
	private var visibility = 0
	private var columns = 0
	private var page = 0
	private var pageSize = 0
	var listener: OnItemSelectedListener? = null

	/**
	 * The grid is inflated once. Later calls return the cached view whatever container is passed.
	 */
	fun createView(container: ViewGroup): View {
		if (rootView == null) {
			rootView = LayoutInflater.from(container.context)
				.inflate(R.layout.layout_grid_menu, container, false)
			setupRecyclerView(rootView!!)
		}
		return rootView!!
	}

	fun setupRecyclerView(view: View) {
		recyclerView = view.findViewById<View>(R.id.rv) as RecyclerView
		recyclerView?.let { recyclerView ->
			recyclerView.layoutManager = GridLayoutManager(view.context, columns)
			recyclerView.setHasFixedSize(true)
			mMenuRVAdapter = MenuAdapter(items, ActionSheet.LayoutType.Viewpager)
			mMenuRVAdapter.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, index, _ ->
				listener?.onItemSelected(index + page * columns * pageSize)
			})
			recyclerView.adapter = mMenuRVAdapter
			recyclerView.visibility = visibility
		}
	}

	@WemeetModule(name = "app")
	interface OnItemSelectedListener {
		fun onItemSelected(position: Int)
	}

	@WemeetModule(name = "app")
	companion object GridMenuFactory {
		fun create(p: Int, rows: Int, colums: Int, menuEntities: List<MenuItem>): GridMenu {
			val menu = GridMenu()
			menu.items = menuEntities
			menu.page = p
			// The rows argument becomes the grid span count, and colums becomes pageSize.
			menu.columns = rows
			menu.pageSize = colums
			return menu
		}
	}
}
