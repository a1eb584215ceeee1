/*
 * Binds one Hospital to a list row: its name, the distance text from HospitalManager, an optional
 * strip of department tags and an optional call button. The constructor fills the annotated view
 * fields from the row layout through Views.inject, and populateView then uses them. Tapping the
 * row opens HospitalDetailsActivity with the hospital under the "hospital" extra.
 */
package com.garmerex.arc.locator.holder;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garmerex.arc.fa.R;
import com.garmerex.arc.locator.activity.HospitalDetailsActivity;
import com.garmerex.arc.locator.helper.HospitalManager;
import com.garmerex.lib.Constants;
import com.garmerex.lib.Views;
import com.garmerex.model.Hospital;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.Mapping;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.google.android.flexbox.FlexboxLayout;

@Views.Injectable
public class HospitalViewHolder extends ViewHolder<Hospital>
{
	@Views.InjectView(R.id.title)
	private TextView titleTextView;

	@Views.InjectView(R.id.subtitle)
	private TextView subtitleTextView;

	@Views.InjectView(R.id.department_tag_wrapper)
	private FlexboxLayout departmentTagWrapperFlexboxLayout;

	@Views.InjectView(R.id.call_phone)
	private View call;

	public HospitalViewHolder(View itemView)
	{
		super(itemView);
		Views.inject(this, itemView);
	}

	@Override
	public void populateView(final Hospital model)
	{
		itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent nearbyIntent = new Intent(view.getContext(), HospitalDetailsActivity.class);

				nearbyIntent.putExtra("hospital", model);

				view.getContext().startActivity(nearbyIntent);
			}
		});
		// A null or empty name shows Constants.EMPTY_VALUE instead.
		titleTextView.setText(TextUtils.isEmpty(model.getName()) ? Constants.EMPTY_VALUE : model.getName());

		subtitleTextView.setText(HospitalManager.getInstance().getDistanceInMiles(model));

		/**
		 * Adds the label of the departments "Emergency", "Trauma Center", etc.
		 */
		if ((model.getService() != null && model.getService().getEmergency() == 1) ||
				(model.getDepartments() != null &&
						(model.getDepartments().getCertifiedTraumaCenter() == 1 ||
								model.getDepartments().getPediatricEmergencyDepartment() == 1 ||
								model.getDepartments().getUrgentCareCenter() == 1 ||
								model.getDepartments().getBurnCare() == 1)))
		{
			// The condition repeats the five base checks of HospitalManager.checkAvailableTags, so
			// the tag strip is shown only when it will hold at least one tag. If that method gains
			// a flag, this test must gain it too.
			HospitalManager.getInstance().showDepartments(departmentTagWrapperFlexboxLayout, model);
		}
		else
		{
			// Otherwise the strip is cleared and removed from the layout, so tags from an earlier
			// bind of this holder cannot remain.
			hideDepartments();
		}

		/**
		 * Manage phone call
		 */
		if (itemView.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && model.getContact() != null)
		{
			// The call button needs both a device with telephony and a contact with a non-null
			// number. Every other case hides it, so each bind sets its visibility explicitly.
			final String telephoneNumber = model.getContact().getTelephone();
			if (telephoneNumber != null)
			{
				final String teluri = "tel:" + telephoneNumber.trim();
				call.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// ACTION_DIAL opens the dialer with the trimmed number filled in and
						// leaves the user to place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse(teluri));
						view.getContext().startActivity(intent);
					}
				});
				call.setVisibility(View.VISIBLE);
				// The accessibility description names the hospital through the localised
				// _ARCFA_HOSPITAL_CALL string.
				call.setContentDescription(LocalisationHelper.localise("_ARCFA_HOSPITAL_CALL", new Mapping<>("HOSPITAL_NAME", model.getName())));
			}
			else
			{
				call.setVisibility(View.GONE);
			}
		}
		else
		{
			call.setVisibility(View.GONE);
		}
	}

	private void hideDepartments()
	{
		departmentTagWrapperFlexboxLayout.removeAllViews();
		departmentTagWrapperFlexboxLayout.setVisibility(View.GONE);
	}
}
