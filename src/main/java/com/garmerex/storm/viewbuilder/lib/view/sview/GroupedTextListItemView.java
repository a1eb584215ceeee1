/*
 * Extends the text row with a strip of buttons, one for each non-null embedded link. populate lets
 * the parent fill the text parts first, then rebuilds the strip. Each button carries its link's
 * position in the array as its tag, and this item as its click listener, so onClick can map a tap
 * back to the link. Timer links are given their button to drive a timer, and other links handle
 * the tap themselves.
 */
package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garmerex.storm.viewbuilder.R;
import com.garmerex.storm.viewbuilder.model.property.link.LinkProperty;
import com.garmerex.storm.viewbuilder.model.property.link.TimerLinkProperty;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class GroupedTextListItemView extends TextListItemView {

    /**
     * Array of embedded Links
     */
    private LinkProperty[] embeddedLinks;

    @Override
    public View createView(Context context) {
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.s_grouped_text_list_item_view, null);
        // This holder extends the text holder, so the one tagged object also carries the fields
        // that holder looks up.
        final GroupedTextListItemView.ViewHolder holder = new GroupedTextListItemView.ViewHolder(contentView);
        contentView.setTag(R.id.TAG_VIEW_HOLDER, holder);

        return contentView;
    }

    @Override
    public void populate(View view) {
        // The parent fills the text parts first, and this method only deals with the link strip.
        super.populate(view);
        GroupedTextListItemView.ViewHolder holder = (GroupedTextListItemView.ViewHolder)view.getTag(R.id.TAG_VIEW_HOLDER);
        // The view may be reused, so the links are hidden until this item has some.
        holder.embeddedLinksContainer.setVisibility(View.GONE);

        if (getEmbeddedLinks() != null) {
            // Buttons from an earlier bind of this view are removed before new ones are added.
            // When the links are null, old buttons stay, but the container was already hidden
            // above.
            holder.embeddedLinksContainer.removeAllViews();

            int buttonIndex = 0;
            for (LinkProperty embeddedLink : getEmbeddedLinks()) {
                // A null entry gets no button, but keeps its index.
                if(embeddedLink == null){
                    buttonIndex++;
                    continue;
                }
                // Inflating against the container with attachToRoot false gives the stub that
                // container's layout params, but the stub is only attached by the addView call
                // below.
                View buttonLayoutView = LayoutInflater.from(view.getContext()).inflate(R.layout.stub_embedded_link, holder.embeddedLinksContainer, false);
                Button button = (Button)buttonLayoutView.findViewById(R.id.button);

                // Without a title, the button keeps whatever text the stub layout gives it.
                if (embeddedLink.getTitle() != null && embeddedLink.getTitle().getContent() != null) {
                    button.setText(embeddedLink.getTitle().getContent());
                }
                // The tag is the position in embeddedLinks, counting null entries. For links [A,
                // null, B], A gets 0 and B gets 2, which is the index onClick reads back.
                button.setTag(buttonIndex++);
                // The listener is this item rather than the view, so a tap resolves against the
                // links of the item bound last.
                button.setOnClickListener(this);

                holder.embeddedLinksContainer.addView(buttonLayoutView);

               // A timer link is handed its button only after the button has been added to the
               // container.
               if(embeddedLink instanceof TimerLinkProperty){
                    ((TimerLinkProperty) embeddedLink).initTimer(button);
               }
            }


            // An array that holds only null entries still has a length greater than 0, so the
            // container is then shown with no buttons.
            if (getEmbeddedLinks().length > 0) {
                holder.embeddedLinksContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only views with the button id are handled. Their tag is the Integer index set in
        // populate.
        if (v.getId() == R.id.button) {
            int index = (Integer)v.getTag();

            // A timer link toggles its timer on the tapped button. Any other link handles the
            // click with the button's context.
            if(getEmbeddedLinks()[index] instanceof TimerLinkProperty){
               ((TimerLinkProperty) getEmbeddedLinks()[index]).toggleTimer(v);
            } else{
                getEmbeddedLinks()[index].handleClick(v.getContext());
            }
        }
    }

    /**
     * ViewHolder pattern implementation for {@link GroupedTextListItemView}.
     * This class stores the views in the list item view once they're initialized so they
     * don't have to be initialized again when the views are re-used.
     */
    public static class ViewHolder extends TextListItemView.ViewHolder {
        /**
         * Holds the link buttons. populate clears it and refills it on each bind.
         */
        ViewGroup embeddedLinksContainer;
        public ViewHolder(View view) {
            super(view);
            embeddedLinksContainer = (ViewGroup)view.findViewById(R.id.embedded_links);
        }
    }
}
