/*
 * Shows one Hospital, passed in the fragment arguments under "hospital". onCreateView inflates and
 * localises the layout and injects the annotated views. onActivityCreated fills the fields, hides
 * each section whose data is missing, and embeds a map with a marker. The OnClick handlers reuse
 * the stored hospital: they dial the phone, open the website, or locate the user through Bearing
 * and open Google Maps directions.
 */
package com.garmerex.arc.locator.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garmerex.arc.fa.R;
import com.garmerex.arc.locator.helper.HospitalManager;
import com.garmerex.lib.Views;
import com.garmerex.model.Hospital;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

import net.atomcode.bearing.Bearing;
import net.atomcode.bearing.location.Accuracy;
import net.atomcode.bearing.location.LocationListener;

@Views.Injectable
public class HospitalDetailsFragment extends Fragment {
    @Views.InjectView(R.id.name)
    protected TextView nameTextView;

    @Views.InjectView(R.id.miles)
    protected TextView milesTextView;

    @Views.InjectView(R.id.address_wrapper)
    protected LinearLayout addressWrapperLinearLayout;

    @Views.InjectView(R.id.address)
    protected TextView addressTextView;

    @Views.InjectView(R.id.phone_wrapper)
    protected LinearLayout phoneWrapperLinearLayout;

    @Views.InjectView(R.id.phone)
    protected TextView phone;

    @Views.InjectView(R.id.website_wrapper)
    protected LinearLayout websiteWrapperLinearLayout;

    @Views.InjectView(R.id.website)
    protected TextView websiteTextView;

    @Views.InjectView(R.id.services_department_wrapper)
    protected LinearLayout servicesDepartmentWrapperLinearLayout;

    @Views.InjectView(R.id.department_tag_wrapper)
    protected FlexboxLayout departmentTagWrapperFlexboxLayout;

    /**
     * Set only in onActivityCreated; every click handler reads it, so they assume that method has
     * already run.
     */
    private Hospital hospital;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hospital_details_view, container, false);

        // Fills the InjectView fields from this view; onActivityCreated writes to them without
        // null checks.
        Views.inject(this, view);

        LocalisationHelper.localise(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getActivity() == null) {
            return;
        }

        // Without arguments there is nothing to show, so the host activity is closed and hospital
        // stays null.
        if(getArguments() == null) {
            getActivity().finish();
            return;
        } else {
            // The stored value is cast directly, so a value of another type throws
            // ClassCastException.
            hospital = (Hospital) getArguments().get("hospital");
        }

        getActivity().setTitle(TextUtils.isEmpty(hospital.getName()) ? "- -": hospital.getName());

        nameTextView.setText(!TextUtils.isEmpty(hospital.getName()) ? hospital.getName(): "- -");
        milesTextView.setText(HospitalManager.getInstance().getDistanceInMiles(hospital));

        // The services section is shown if any one flag equals 1. A null service or departments
        // object simply skips its flags.
        if(hospital.getMedicareCertified() == 1 || (hospital.getService() != null && hospital.getService().getEmergency() == 1) ||
           (hospital.getDepartments() != null && (hospital.getDepartments().getCertifiedTraumaCenter() == 1 ||
                 hospital.getDepartments().getPediatricEmergencyDepartment() == 1 || hospital.getDepartments().getUrgentCareCenter() == 1 ||
                 hospital.getDepartments().getBurnCare() == 1 || hospital.getDepartments().getHealthScreenings() == 1 ||
                 hospital.getDepartments().getMobileHealthServices() == 1 || hospital.getDepartments().getAmbulanceServices() == 1 ||
                 hospital.getDepartments().getPrimaryCareDepartment() == 1))) {
             HospitalManager.getInstance().showExtraDepartments(departmentTagWrapperFlexboxLayout, hospital);
        } else {
            servicesDepartmentWrapperLinearLayout.setVisibility(View.GONE);
        }

        // A null address becomes an empty string, so both null and empty hide the address row.
        String address = hospital.getAddress() == null ? "" : hospital.getAddress().toString();

        if (address.isEmpty()) {
            addressWrapperLinearLayout.setVisibility(View.GONE);
        } else {
            addressTextView.setText(hospital.getAddress().toString());
        }

        if (hospital.getContact() != null && hospital.getContact().getTelephone() != null) {

            String phoneNumber = hospital.getContact().getTelephone();

            // Applies only when the default locale equals Locale.US exactly. For example,
            // "5551234567" becomes "(555) 123-4567". Digits after the tenth are dropped, and
            // shorter numbers are shown unchanged.
            if(phoneNumber.length() >= 10 && Locale.US.equals(Locale.getDefault())) {

                phoneNumber = String.format("(%s) %s-%s", phoneNumber.substring(0, 3),
                        phoneNumber.substring(3, 6),
                        phoneNumber.substring(6, 10));
            }

            phone.setText(phoneNumber);

        } else {
            phoneWrapperLinearLayout.setVisibility(View.GONE);
        }

        if (hospital.getContact() != null && hospital.getContact().getWeb() != null) {

            websiteTextView.setText(hospital.getContact().getWeb());

        } else {
            websiteWrapperLinearLayout.setVisibility(View.GONE);
        }

        // The map is added only on first creation. After recreation the child fragment manager
        // restores the existing map fragment, so adding it again would stack a second one; the
        // restored one is asked for its map instead.
        if (hospital.getPosition() != null) {

            SupportMapFragment fragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map_container);
            if (fragment == null) {
                fragment = new SupportMapFragment();
                this.getChildFragmentManager().beginTransaction().replace(R.id.map_container, fragment).commit();
            }

            // The callback re-reads the position. Latitude and longitude are strings parsed as
            // floats, so a non-numeric value throws NumberFormatException.
            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    Hospital.Position position = hospital.getPosition();
                    if (position != null) {

                        float lat = Float.parseFloat(position.getLat());
                        float lng = Float.parseFloat(position.getLng());
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));

                        // All gestures are disabled last, which overrides the tilt setting and
                        // leaves a fixed preview at zoom 15 that moves only through the zoom
                        // controls.
                        if(googleMap.getUiSettings() != null) {

                            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                            googleMap.getUiSettings().setTiltGesturesEnabled(false);
                            googleMap.getUiSettings().setCompassEnabled(false);
                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            googleMap.getUiSettings().setAllGesturesEnabled(false);
                        }

                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(lat, lng))
                                .title(LocalisationHelper.localise("_HOSPITAL_DETAILS_MAP_MARKER_TITLE")));
                    }
                }
            });
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the handler does nothing on
     * devices without telephony.
     */
    @Views.OnClick(R.id.phone_wrapper)
    public void onPhoneContainerClick() {

        if(getContext() == null) return;

        if(getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) &&
                hospital.getContact() != null) {

            Intent intent = new Intent(Intent.ACTION_DIAL);

            intent.setData(Uri.parse("tel:" + hospital.getContact().getTelephone().trim()));

            startActivity(intent);
        }
    }

    /**
     * The website string is parsed as is, so it must already carry a scheme for a browser to
     * accept it.
     */
    @Views.OnClick(R.id.website_wrapper)
    public void onWebsiteContainerClick() {

        if(hospital.getContact() != null) {

            String localisedToastMessage = LocalisationHelper.localise("_OPENING_LINK_IN_BROWSER");

            Toast.makeText(getContext(), localisedToastMessage, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(hospital.getContact().getWeb()));

            startActivity(intent);
        }
    }

    /**
     * Only runs when the hospital has a position. The progress dialog stays up until one of the
     * Bearing callbacks dismisses it.
     */
    @Views.OnClick(R.id.address_wrapper)
    public void onAddressContainerClick() {

        if (hospital.getPosition() != null) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Acquiring location...");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            Bearing.with(getActivity())
                    .locate()
                    .accuracy(Accuracy.HIGH)
                    .fallback(1, 5L * DateUtils.SECOND_IN_MILLIS)
                    .listen(new LocationListener() {
                        @Override
                        public void onUpdate(Location location) {
                            // Both callbacks dismiss the dialog and still open directions. On
                            // failure, the destination is given without a start point. Once the
                            // user has left the screen, neither does anything.
                            if (!isAdded()) return;
                            progressDialog.dismiss();
                            openDirectionsTo(location);
                        }

                        @Override
                        public void onFailure() {
                            if (!isAdded()) return;
                            progressDialog.dismiss();
                            openDirectionsTo(null);
                        }
                    })
                    .start();
        }
    }

    private void openDirectionsTo(@Nullable Location location) {
        // Default (without current location).
        String uri = "http://maps.google.com/maps?daddr=" + hospital.getPosition().getLat() + "," + hospital.getPosition().getLng();

        if (location != null) {
            uri = "http://maps.google.com/maps?saddr="
                    + location.getLatitude() + "," + location.getLongitude()
                    + "&daddr=" + hospital.getPosition().getLat() + "," + hospital.getPosition().getLng();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        startActivity(intent);
    }
}
