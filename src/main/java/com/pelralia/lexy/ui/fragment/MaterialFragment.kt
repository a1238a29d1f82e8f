/*
 * Shows one item's details, parsed from a JSON string passed in when the fragment is made. create
 * stores the text in the arguments; initView parses it with Gson, puts the people count into a
 * text view and lists the seasonings in a RecyclerView. The Gson instance and the divider color
 * come from this fragment's own Kodein container.
 */
package com.pelralia.lexy.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.ui.adapter.MaterialAdapter
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class MaterialFragment : BaseFragment() {

    companion object Factory {
        fun create(index: Int, text: String): MaterialFragment {
            val fragment = MaterialFragment()
            var bundle = Bundle()
            bundle.putString("content", text)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Each of these injected values is resolved from the kodein bindings below, matched only by
     * type.
     */
    private val gson: Gson by instance()
    private val lineColor: Int by instance()

    override fun getLayoutId(): Int {
            return R.layout.fragment_material
        }

    override val kodein = Kodein.lazy {
        bind<Gson>() with provider {
            Gson()
        }
        // lineColor is injected by the type Int alone, so this must stay the only Int binding here
        // unless tags are added.
        bind<Int>() with provider {
            resources.getColor(R.color.white)
        }
    }

    override fun initView() {
        // With no arguments bundle at all, nothing is parsed or shown.
        val json = arguments?.getString("content", "") ?: return
        val student = gson.fromJson(json, TestBean::class.java)
        requireView().findViewById<TextView>(R.id.dish_weight).text = student.data.people.toString()
        // Skipped when the fragment has no activity; this@host is that activity, used as the
        // context for both the layout manager and the adapter.
        activity?.run host@{
            val dividerItemDecoration = DefaultItemDecoration(lineColor, Color.WHITE, 1)
            val linearLayoutManager = LinearLayoutManager(this)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
                layoutManager = linearLayoutManager
                // The list shown is the seasonings array from the same parsed object.
                val adapter = MaterialAdapter(this@host, student.data.seasonings)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
                    this.adapter = adapter
                }
                requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
                    addItemDecoration(dividerItemDecoration)
                }
            }
        }
    }

    override fun loadData() {
    }
}
