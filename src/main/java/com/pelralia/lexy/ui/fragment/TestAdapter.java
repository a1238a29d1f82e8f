/*
 * Supplies a RecyclerView with fifteen text rows built once in the constructor. Each new row
 * inflates an item layout, and its holder caches the TextView so that binding only sets the text
 * for a position.
 */
package com.pelralia.lexy.ui.fragment;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.lexy.R;

import java.util.ArrayList;
import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestHolder> {

    public List<String> items = new ArrayList<>();

    public Context context;

    public TestAdapter(Context context) {
        this.context = context;
        // Fills indices 0 to 14, so the row at position 3 shows the prefix followed by 3.
        for(int i = 0;i < 15; i++){
            items.add("测试-------------"+i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TestHolder holder, int position) {
        // Position indexes the list directly, so it must lie within [0, items.size()).
        TestHolder.getTextView(holder).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing parent with attachToRoot false applies the parent's layout params but leaves
        // attaching to the RecyclerView.
        return new TestHolder(inflater.inflate(R.layout.item_test_layout,parent,
                false));
    }


    public static class TestHolder extends RecyclerView.ViewHolder{

        public TextView textView;

        public TestHolder(@NonNull View itemView) {
            super(itemView);
            // The lookup runs once per holder and is then reused on every rebind.
            textView = (TextView) itemView.findViewById(R.id.test_tv);
        }

        public static TextView getTextView(TestHolder holder){
            return holder.textView;
        }
    }
}
