/*
 * Turns a Hospital into display pieces for the locator screens: a localised distance string and a
 * row of localised department tags inside a FlexboxLayout. getInstance lazily creates one shared
 * instance that holds no per-hospital state, so callers can reuse it for every row.
 * showDepartments and showExtraDepartments each clear the layout, append one inflated tag view for
 * each flag equal to 1 through checkAvailableTags and addHospitalTag, and then make the layout
 * visible. The extra variant runs the same base checks first and then appends further tags.
 */
package com.garmerex.arc.locator.helper;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.garmerex.arc.fa.R;
import com.garmerex.model.Hospital;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.Mapping;
import com.google.android.flexbox.FlexboxLayout;

import java.util.Locale;

public class HospitalManager
{
	/**
	 * Metres-to-miles factor that getDistance is multiplied by, so a distance of 20000 becomes
	 * about 12.43 miles.
	 */
	private final static float MILES_PER_METRE = 0.0006213712f;

	private static HospitalManager instance;
	/**
	 * Distances below this many miles all get the same _HOSPITAL_LESS_MILES string, which receives
	 * this value instead of the real distance.
	 */
	private final static int NEARBY_HOSPITAL_THRESHOLD_MILES = 10;

	public static HospitalManager getInstance()
	{
		if (instance == null)
		{
			instance = new HospitalManager();
		}
		return instance;
	}

	public String getDistanceInMiles(Hospital nearbyHospital)
	{
		// Example: 20000 gives 12.427424, which is at least 10, so the first branch formats it as
		// 12.43 using the default locale's decimal separator; 8000 gives about 4.97 and takes the
		// second branch.
		float miles = nearbyHospital.getDistance() * MILES_PER_METRE;

		if (miles >= NEARBY_HOSPITAL_THRESHOLD_MILES)
		{
			return LocalisationHelper.localise("_HOSPITAL_MILES", new Mapping<>("MILES_NUMBER", String.format(Locale.getDefault(), "%.2f", miles)));
		}
		else
		{
			return LocalisationHelper.localise("_HOSPITAL_LESS_MILES", new Mapping<>("MILES_NUMBER", NEARBY_HOSPITAL_THRESHOLD_MILES));
		}
	}

	public void showDepartments(FlexboxLayout departmentTagWrapperFlexboxLayout, Hospital nearbyHospital)
	{
		// Clearing first stops tags from an earlier bind of the same layout from piling up with
		// the new ones.
		departmentTagWrapperFlexboxLayout.removeAllViews();

		checkAvailableTags(departmentTagWrapperFlexboxLayout, nearbyHospital.getDepartments(), nearbyHospital.getService());

		departmentTagWrapperFlexboxLayout.setVisibility(View.VISIBLE);
	}

	private void checkAvailableTags(FlexboxLayout departmentTagWrapperFlexboxLayout, Hospital.Departments departments, Hospital.Service service)
	{
		// Tags are appended in a fixed order: emergency, then trauma, paediatric emergency, urgent
		// care and burn care. Only a value of exactly 1 adds a tag, and a null service or
		// departments object just skips its checks.
		if (service != null && service.getEmergency() == 1 )
		{
			addHospitalTag(departmentTagWrapperFlexboxLayout, LocalisationHelper.localise("_DEPARTMENT_TITLE_EMERGENCY"));
		}

		if (departments != null)
		{
			if (departments.getCertifiedTraumaCenter() == 1)
			{
				addHospitalTag(departmentTagWrapperFlexboxLayout, LocalisationHelper.localise("_DEPARTMENT_TITLE_TRAUMA"));
			}

			if (departments.getPediatricEmergencyDepartment() == 1)
			{
				addHospitalTag(departmentTagWrapperFlexboxLayout, LocalisationHelper.localise("_DEPARTMENT_TITLE_PEDIATRIC_EMERGENCY"));
			}

			if (departments.getUrgentCareCenter() == 1)
			{
				addHospitalTag(departmentTagWrapperFlexboxLayout, LocalisationHelper.localise("_DEPARTMENT_TITLE_URGENT_CARE"));
			}

			if (departments.getBurnCare() == 1)
			{
				addHospitalTag(departmentTagWrapperFlexboxLayout, LocalisationHelper.localise("_DEPARTMENT_TITLE_BURN_CARE"));
			}
		}
	}

	public void showExtraDepartments(FlexboxLayout departmentTagWrapperFlexboxLayout, Hospital nearbyHospital)
	{
		departmentTagWrapperFlexboxLayout.removeAllViews();

		checkExtraAvailableTags(departmentTagWrapperFlexboxLayout, nearbyHospital);

		departmentTagWrapperFlexboxLayout.setVisibility(View.VISIBLE);
	}

	private void checkExtraAvailableTags(FlexboxLayout departmentTagWrapperFlexboxLayout, Hospital nearbyHospital)
	{
		// The base five tags come first, so the extra tags always follow them. Medicare
		// certification is read from the hospital itself, so it is checked even when departments
		// is null.
		checkAvailableTags(departmentTagWrapperFlexboxLayout, nearbyHospital.getDepartments(), nearbyHospital.getService());

		if (nearbyHospital.getMedicareCertified() == 1)
		{
			addHospitalTag(departmentTagWrapperFlexboxLayout, LocalisationHelper.localise("_DEPARTMENT_TITLE_MEDICARE_CERTIFIED"));
		}

		if (nearbyHospital.getDepartments() != null)
		{
			if (nearbyHospital.getDepartments().getHealthScreenings() == 1)
			{
				addHospitalTag(departmentTagWrapperFlexboxLayout, LocalisationHelper.localise("_DEPARTMENT_TITLE_HEALTH_SCREENINGS"));
			}

			if (nearbyHospital.getDepartments().getMobileHealthServices() == 1)
			{
				addHospitalTag(departmentTagWrapperFlexboxLayout, LocalisationHelper.localise("_DEPARTMENT_TITLE_MOBILE_HEALTH"));
			}

			if (nearbyHospital.getDepartments().getAmbulanceServices() == 1)
			{
				addHospitalTag(departmentTagWrapperFlexboxLayout, LocalisationHelper.localise("_DEPARTMENT_TITLE_AMBULANCE"));
			}

			if (nearbyHospital.getDepartments().getPrimaryCareDepartment() == 1)
			{
				addHospitalTag(departmentTagWrapperFlexboxLayout, LocalisationHelper.localise("_DEPARTMENT_TITLE_PRIMARY_CARE"));
			}
		}
	}

	@SuppressLint("InflateParams")
	private void addHospitalTag(FlexboxLayout departmentTagWrapperFlexboxLayout, String tagText)
	{
		// With a null root the inflated tag comes back unattached, and addView then places it in
		// the FlexboxLayout; findViewById needs tag_item to contain a hospital_tag TextView.
		View tagLayout = View.inflate(departmentTagWrapperFlexboxLayout.getContext(), R.layout.tag_item, null);
		TextView departmentTagTextView = tagLayout.findViewById(R.id.hospital_tag);
		departmentTagTextView.setText(tagText);

		departmentTagWrapperFlexboxLayout.addView(tagLayout);
	}
}
