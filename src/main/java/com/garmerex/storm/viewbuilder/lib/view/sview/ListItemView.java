/*
 * Renders a generic row: a title and a strip of buttons for embedded links. populate hides both
 * parts, shows the title only when its content is non-empty, and rebuilds one button for each
 * non-null link. Each button's tag holds its link's position in the array, and its listener is
 * this item, so onClick can find the link again. Timer links get their button to drive a timer
 * that a tap toggles; other links handle the tap. Each bound link is first given this row's page
 * name.
 */
package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garmerex.storm.viewbuilder.R;
import com.garmerex.storm.viewbuilder.model.property.TextProperty;
import com.garmerex.storm.viewbuilder.model.property.link.LinkProperty;
import com.garmerex.storm.viewbuilder.model.property.link.TimerLinkProperty;

import lombok.Getter;
import lombok.ToString;

/**
 * Generic view for a ListView row
 */
@Getter
@ToString
public class ListItemView extends ListItem {

    /**
     * The text to display in this row
     */
    private TextProperty title;

    /**
     * Array of embedded Links
     */
    private LinkProperty[] embeddedLinks;

    @Override
    public View createView(Context context) {
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.s_list_item_view, null);
        final ViewHolder holder = new ViewHolder(contentView);
        contentView.setTag(R.id.TAG_VIEW_HOLDER, holder);

        return contentView;
    }

    @Override
    public void populate(View view) {
        ViewHolder holder = (ViewHolder)view.getTag(R.id.TAG_VIEW_HOLDER);

        // Both parts start hidden, because the view may still show another item's content.
        holder.title.setVisibility(View.GONE);
        holder.embeddedLinksContainer.setVisibility(View.GONE);

        // TextUtils.isEmpty also keeps the title hidden when its content is null or has zero
        // length.
        if (getTitle() != null && !TextUtils.isEmpty(getTitle().getContent())) {
            holder.title.setText(getTitle().getContent());
            holder.title.setVisibility(View.VISIBLE);
        }

        if (getEmbeddedLinks() != null) {
            // Buttons from an earlier bind are removed first. When the links are null, old buttons
            // stay, but the container is hidden.
            holder.embeddedLinksContainer.removeAllViews();

            int buttonIndex = 0;
            for (LinkProperty embeddedLink : getEmbeddedLinks()) {
                // A null entry gets no button, but keeps its index.
                if(embeddedLink == null){
                    buttonIndex++;
                    continue;
                }
                // Inflated with the container as parent for its layout params, with attachToRoot
                // false, so it is attached only by the addView below.
                View buttonLayoutView = LayoutInflater.from(view.getContext()).inflate(R.layout.stub_embedded_link, holder.embeddedLinksContainer, false);
                Button button = (Button)buttonLayoutView.findViewById(R.id.button);

                if (embeddedLink.getTitle() != null && embeddedLink.getTitle().getContent() != null) {
                    button.setText(embeddedLink.getTitle().getContent());
                }
                // The index counts null entries too. For links [A, null, B], A gets tag 0 and B
                // gets tag 2, matching their array positions.
                button.setTag(buttonIndex++);
                // The listener is this item, so a tap resolves against the links of the item bound
                // last.
                button.setOnClickListener(this);

                holder.embeddedLinksContainer.addView(buttonLayoutView);
                // Copies the row's page name onto the link as a String when both the name and its
                // content exist; otherwise the link's value is left unchanged.
                if (getPageName() != null && getPageName().getContent() != null) {
                    embeddedLink.setPageName(getPageName().getContent().toString());
                }

                // A timer link is given its button after the button has been added to the
                // container.
                if(embeddedLink instanceof TimerLinkProperty){
                    ((TimerLinkProperty) embeddedLink).initTimer(button);
                }
            }

            // A length greater than 0 counts null entries, so an array of only nulls shows an
            // empty container.
            if (getEmbeddedLinks().length > 0) {
                holder.embeddedLinksContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            // The cast relies on the Integer tag set in populate. Because that index is the array
            // position, it finds the right link even when null entries come before it.
            int index = (Integer)v.getTag();

           // A timer link toggles its timer on the tapped button. Any other link handles the click
           // with the button's context.
           if(getEmbeddedLinks()[index] instanceof TimerLinkProperty){
               ((TimerLinkProperty) getEmbeddedLinks()[index]).toggleTimer(v);
            } else{
                getEmbeddedLinks()[index].handleClick(v.getContext());
           }
        }
    }

    /**
     * ViewHolder pattern implementation for {@link ListItemView}
     */
    public static class ViewHolder {

        /**
         * Container for the buttons of the embedded links
         */
        ViewGroup embeddedLinksContainer;

        /**
         * Displays the title of the {@link ListItemView}
         */
        TextView title;

        /**
         * Looks up both child views once for each inflated view, so populate can reuse them.
         */
        public ViewHolder(View view) {
            title = (TextView)view.findViewById(R.id.title);
            embeddedLinksContainer = (ViewGroup)view.findViewById(R.id.embedded_links);
        }
    }
}
