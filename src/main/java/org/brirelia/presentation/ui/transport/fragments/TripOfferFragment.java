package org.brirelia.presentation.ui.transport.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;
import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * One ride-share offer ("offer"), with a button opening it on its site.
 */
public class TripOfferFragment extends TransportStepFragment {

    public static TripOfferFragment newInstance(Bundle bundle) {
        TripOfferFragment fragment = new TripOfferFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        final BlaBlaCarOfferTrip offer = GsonUtils.getGson().fromJson(arg("offer"), BlaBlaCarOfferTrip.class);
        if (offer != null && offer.getSiteLink() != null) {
            addButton(R.string.transport_open_offer,
                    v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getSiteLink()))));
        }
    }
}
