package com.garmerex.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.arc.fa.R;
import com.garmerex.lib.Views;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.garmerex.view.Card;

/**
 * Views.inject fills the annotated fields, so it must run in the constructor before populateView
 * touches them.
 */
@Views.Injectable
public class CardViewHolder extends ViewHolder<Card> {
    @Views.InjectView(R.id.description) private TextView description;
    @Views.InjectView(R.id.action_icon) private ImageView image;
    @Views.InjectView(R.id.action) private TextView positiveAction;
    @Views.InjectView(R.id.action_close) private TextView negativeAction;
    @Views.InjectView(R.id.title) private TextView title;

    /**
     * Construct the card view holder
     *
     * @param itemView view to create holder from
     */
    public CardViewHolder(View itemView) {
        super(itemView);

        // Inject the views
        Views.inject(this, itemView);
    }

    @Override
    public void populateView(Card model) {
        title.setText(LanguageSettings.getInstance().getLanguageManager().getValue(model.getTitle()));
        description.setText(LanguageSettings.getInstance().getLanguageManager().getValue(model.getMessage()));

        // Check to see if we have an action or not and only display it if we do
        if (model.getOnPositiveActionClickListener() != null) {
            positiveAction.setText(LanguageSettings.getInstance().getLanguageManager().getValue(model.getPositiveActionText()));
            positiveAction.setOnClickListener(model.getOnPositiveActionClickListener());
            positiveAction.setVisibility(View.VISIBLE);
        } else {
            positiveAction.setVisibility(View.GONE);
        }

        if (model.getOnNegativeActionClickListener() != null) {
            negativeAction.setText(LanguageSettings.getInstance().getLanguageManager().getValue(model.getNegativeActionText()));
            negativeAction.setOnClickListener(model.getOnNegativeActionClickListener());
            negativeAction.setVisibility(View.VISIBLE);
        } else {
            negativeAction.setVisibility(View.GONE);
        }

        // Resource ids are positive, so 0 or below means no image, and the image is hidden.
        if (model.getImageRes() > 0) {
            image.setImageResource(model.getImageRes());
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Factory used to create view holders of this type
     */
    public static class Factory extends ViewHolderFactory {
        @Override
        public CardViewHolder createViewHolder(ViewGroup parent) {
            // Create the view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);

            // Return the holder
            return new CardViewHolder(v);
        }
    }
}
