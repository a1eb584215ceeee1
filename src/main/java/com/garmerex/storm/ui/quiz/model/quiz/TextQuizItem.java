package com.garmerex.storm.viewbuilder.lib.view.squiz;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmerex.storm.lib.util.ViewUtils;
import com.garmerex.storm.viewbuilder.R;
import com.garmerex.storm.viewbuilder.model.property.TextProperty;

import java.util.Arrays;

/**
 * One checkable text row per option. The chosen options are kept in selectHistory as option
 * indices, in the order they were picked.
 */
public class TextSelectionQuestion extends ItemSelectionQuestion {

    private TextProperty[] options;

    @Override
    @SuppressWarnings("all")
    public String toString() {
        return "TextSelectionQuestion(super=" + super.toString() + ", options=" + Arrays.deepToString(this.getOptions()) + ")";
    }

    @SuppressWarnings("all")
    public TextProperty[] getOptions() {
        return this.options;
    }

    @Override
    public View createView(final Context context) {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.s_text_selection_question, null, false);
        ViewHolder holder = new ViewHolder(rootView);

        /* Inflate multiple text rows, one per option */
        holder.items = new ViewGroup[options.length];
        for (int i = 0; i < options.length; i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.s_text_selection_row, null, false);
            holder.items[i] = (ViewGroup) v;
            rootView.addView(v);
        }

        // populate() and onClick() read the rows back through this tag.
        rootView.setTag(R.id.TAG_VIEW_HOLDER, holder);
        return rootView;
    }

    @Override
    public void populate(View view) {
        super.populate(view);
        final ViewHolder holder = (ViewHolder) view.getTag(R.id.TAG_VIEW_HOLDER);
        // The layout's own hint view stays hidden. The hint is shown in questionHint (R.id.label)
        // instead, in bold upper case on a single line.
        view.findViewById(R.id.question_hint).setVisibility(View.GONE);

        setItems(holder);

        if (getHint() != null && !TextUtils.isEmpty(getHint().getContent())) {
            Spannable sb = new SpannableStringBuilder(getHint().getContent().toString().toUpperCase());
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, getHint().getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.questionHint.setText(sb);
            holder.questionHint.setMaxLines(1);
            holder.questionHint.setEllipsize(TextUtils.TruncateAt.END);
            holder.questionHint.setSingleLine();
        }
    }

    protected void setItems(ViewHolder holder) {
        if (getOptions() != null) {
            for (int i = 0; i < getOptions().length; i++) {
                // The 0x1000 bit marks the row as an option and the low bits carry its index. For
                // example, option 2 gets id 0x1002.
                holder.items[i].setId(i | 0x1000);
                holder.items[i].setOnClickListener(this);

                /* Update option text */
                ((TextView) holder.items[i].findViewById(R.id.title)).setText(getOptions()[i].getContent());

                /* If we've already selected this option, reflect that in the view */
                if (getSelectHistory().contains(i)) {
                    ((CheckBox) holder.items[i].findViewById(R.id.checkbox)).setChecked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The click target is a row, so the holder is read from the enclosing root_view.
        final ViewHolder holder = (ViewHolder) ViewUtils.getFirstParentWithId(R.id.root_view, view).getTag(R.id.TAG_VIEW_HOLDER);
        /* Check if we clicked an option */
        if ((view.getId() & 0x1000) == 4096) {
            // XOR strips the marker bit back to the index: 0x1002 ^ 0x1000 = 2.
            int id = view.getId() ^ 0x1000;
            CheckBox checkbox = (CheckBox) holder.items[id].findViewById(R.id.checkbox);
            /* Select the clicked option if not already selected, unselect otherwise */
            if (!checkbox.isChecked()) {
                checkbox.setChecked(true);
                selectHistory.add(id);
            } else {
                checkbox.setChecked(false);
                // Integer.valueOf makes this remove(Object), which removes the index value rather
                // than the element at position id.
                selectHistory.remove(Integer.valueOf(id));
            }

            /* Reset the first selected option if we go over the select limit */
            if (selectHistory.size() > getLimit()) {
                int firstId = selectHistory.get(0);
                selectHistory.remove(0);
                ((CheckBox) holder.items[firstId].findViewById(R.id.checkbox)).setChecked(false);
            }

            /* Check correct answer, if set */
            if(getAnswer() != null) {
                // An answer counts as correct only when the number of picks equals the number of
                // answers and every answer index has been picked.
                if (getAnswer().length == selectHistory.size()) {
                    isCorrect = true;
                    for (int a : getAnswer()) {
                        if (!selectHistory.contains(a)) {
                            isCorrect = false;
                            break;
                        }
                    }
                }
            }
        }
    }

    protected class ViewHolder extends ItemSelectionQuestion.ViewHolder {
        /* Layouts of the answer rows, one per option */
        ViewGroup[] items;

        public ViewHolder(View view) {
            super(view);
            // The hint is bound to R.id.label in this layout.
            questionHint = (TextView) view.findViewById(R.id.label);
        }
    }
}
