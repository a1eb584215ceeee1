/*
 * Binds a certificate list item to a row with an icon, title, description and two buttons, one for
 * a course and one for a certificate. The factory inflates the row and the constructor looks each
 * view up once. populateView then fills the views from the item and gives each button a click
 * listener. Each listener opens its link through the shared link handler and sends an analytics
 * event.
 */
package com.garmerex.view.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garmerex.arc.fa.R;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.helper.ImageHelper;
import com.garmerex.storm.ui.model.property.ButtonProperty;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.garmerex.view.item.CertificateListItem;

/**
 * View holder for the certificate info fragment
 */

public class CertificateListItemViewHolder extends ViewHolder<CertificateListItem> {
    private ImageView icon;
    private TextView title;
    private TextView description;
    private Button certificate;
    private Button course;

    /**
     * Private, so holders are made only through Factory, which supplies the inflated certificate
     * row layout.
     */
    private CertificateListItemViewHolder(final View itemView) {
        super(itemView);

        this.icon = itemView.findViewById(R.id.icon);
        this.title = itemView.findViewById(R.id.title);
        this.description = itemView.findViewById(R.id.description);
        this.certificate = itemView.findViewById(R.id.certificate);
        this.course = itemView.findViewById(R.id.course);
    }

    @Override
    public void populateView(final CertificateListItem item) {
        ImageHelper.displayImage(this.icon, item.getIcon());
        this.title.populate(item.getTitle());
        this.description.populate(item.getDescription());

        // Label and visibility are set before the listener; the listener reads the button's link
        // from the captured item at click time, not at bind time.
        this.populate(this.course, item.getCourseButton());
        // setOnClickListener replaces the listener from an earlier bind, so a recycled row opens
        // only the current item's links.
        this.course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                UiSettings.getInstance().getLinkHandler().handleLink(view.getContext(), item.getCourseButton().getLink());

                AnalyticsHelper.sendEvent("Certificate", "Take a course");
            }
        });

        this.populate(this.certificate, item.getCertificateButton());
        this.certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AnalyticsHelper.sendEvent("Certificate", "Find my certificate");
                UiSettings.getInstance().getLinkHandler().handleLink(view.getContext(), item.getCertificateButton().getLink());
            }
        });
    }

    /**
     * A non-null title is run through the text processor, and a non-empty result makes the button
     * visible with that text; a null title hides the button.
     */
    private void populate(final Button view, ButtonProperty property) {
        if (property.getTitle() != null) {
            final String title = UiSettings.getInstance().getTextProcessor().process(property.getTitle());
            if (!TextUtils.isEmpty(title)) {
                view.setVisibility(View.VISIBLE);
                view.setText(title);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The factory that will be used to create the view holder
     */
    public static class Factory extends ViewHolderFactory {
        /**
         * Inflates with attachToRoot false, leaving it to the caller to attach the row to the
         * parent.
         */
        @Override
        public CertificateListItemViewHolder createViewHolder(ViewGroup parent) {
            return new CertificateListItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.certificate_list_item_view, parent, false));
        }
    }
}
