/*
 * Builds a screen around a swipe-capable list. The view inflates a layout, then hands this
 * fragment to helper objects that create the swipe menus and handle menu item clicks. It then
 * fills the list vertically with a fixed sample adapter and turns off whole-item swiping.
 */
package com.pelralia.lexy.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelralia.lexy.R;
import com.pelralia.lexy.common.swipe.recyclerview.SwipeRecyclerView;
import com.pelralia.lexy.common.swipe.recyclerview.widget.DefaultItemDecoration;

import app.core.base.ui.swipe.ItemMenuClickListenerImpl;
import app.core.base.ui.swipe.SwipeMenuCreatorImpl;

@SuppressLint("ValidFragment")
public class SimpleCardFragment extends Fragment {



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // A null root means no layout params are resolved against the container, and the view is
        // not attached; the fragment framework adds the returned view itself.
        View view = inflater.inflate(R.layout.fr_simple_card, null);
        SwipeRecyclerView swiRecyclerView = (SwipeRecyclerView) view.findViewById(R.id.swi_recycler);

        swiRecyclerView.setSwipeMenuCreator(new SwipeMenuCreatorImpl(this));
        // 设置单个Item点击，包括左侧、右侧菜单。
        swiRecyclerView.setOnItemMenuClickListener(new ItemMenuClickListenerImpl(this));

        // LinearLayoutManager defaults to a vertical orientation, so the rows stack top to bottom.
        swiRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The decoration is created but not attached to the list
        DefaultItemDecoration decoration = new DefaultItemDecoration(Color.RED, Color.WHITE, 55);
        // The adapter inflates its rows with the host activity as context, and the activity is
        // available while the view is being created.
        swiRecyclerView.setAdapter(new TestAdapter(getActivity()));
        swiRecyclerView.setItemViewSwipeEnabled(false);

        return view;
    }
}
