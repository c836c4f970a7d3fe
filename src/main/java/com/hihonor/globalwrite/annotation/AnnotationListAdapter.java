package com.hihonor.globalwrite.annotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.globalwrite.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * Annotation list adapter
 *
 */
public final class AnnotationListAdapter extends BaseAdapter {
    private final Context context;

    private final ItemData[] items;

    /**
     * When this is above 1, the lasso menu row shows the multi-selection label instead of its own
     * text.
     */
    private int selectionCount;

    private AnnotationListAdapter.ViewHolder holder;

    /**
     * Item data
     *
     */
    public static final class ItemData {
        /**
         * text
         */
        public CharSequence text;
    }

    private static final class ViewHolder {
        private HwTextView textView;
    }

    /**
     * Every element of strings must be a CharSequence, or the cast throws ClassCastException. The
     * item array is sized and filled once here, so later changes to the list are not seen.
     */
    public AnnotationListAdapter(Context context, ArrayList strings) {
        this.context = context;
        this.items = new AnnotationListAdapter.ItemData[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            AnnotationListAdapter.ItemData itemData = new AnnotationListAdapter.ItemData();
            itemData.text = (CharSequence) strings.get(i);
            this.items[i] = itemData;
        }
    }

    /**
     * Only stores the count; rows already on screen change only when getView is next called for
     * them.
     */
    public final void setSelectionCount(int i) {
        this.selectionCount = i;
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        Context context = this.context;
        if (convertView == null) {
            Object object = context.getSystemService("layout_inflater");
            if (object instanceof LayoutInflater) {
                convertView = ((LayoutInflater) object).inflate(R.layout.datasource_item, null);
                this.holder = new AnnotationListAdapter.ViewHolder();
                this.holder.textView = convertView.findViewById(R.id.atomic_text_view);
                convertView.setTag(this.holder);
            }
        } else {
            Object object = convertView.getTag();
            if (object instanceof AnnotationListAdapter.ViewHolder) {
                this.holder = (AnnotationListAdapter.ViewHolder) object;
            }
        }
        AnnotationListAdapter.ItemData[] items = this.items;
        // The match is by text equal to the localized lasso menu string, so any row with that text
        // is relabelled when more than one item is selected.
        if (items[pos].text.equals(context.getResources().getString(R.string.global_lasso_menu))
                && this.selectionCount > 1) {
            this.holder.textView.setText(context.getString(R.string.global_lasso_multi_menu));
        } else {
            this.holder.textView.setText(items[pos].text);
        }
        return convertView;
    }
}
