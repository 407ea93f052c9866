/*
 * Shows one tariff, looked up by the id given to newInstance, and returns that id to the host
 * activity when confirm is pressed. The id goes from the factory's arguments bundle into
 * onCreateView, which binds the views, fills them from the stored tariff and wires the button;
 * onDestroyView releases those bindings.
 */
package com.veltalix.myrunner.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.TariffActivity;
import com.veltalix.myrunner.models.Tariff;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The tariff page of TariffActivity: picture, name and description; "confirm" chooses the tariff
 * and closes the screen with RESULT_OK and the "tariff_id".
 */
public class PageItemFragment extends Fragment {

    private static final String ARG_TARIFF_ID = "tariff_id";

    @BindView(R.id.sdv_image_page) SimpleDraweeView simpleDraweeView;
    @BindView(R.id.tv_label_tariff) TextView tvTariffName;
    @BindView(R.id.tv_desc_tariff) TextView tvTariffDesc;
    @BindView(R.id.btn_confirm) Button btnTariffConfirm;

    private Unbinder unbinder;

    /**
     * Use this factory instead of the constructor: the id is put in the arguments bundle, which
     * Android keeps when it recreates the fragment, and onCreateView reads it back from there.
     */
    public static PageItemFragment newInstance(String tariffId) {
        PageItemFragment fragment = new PageItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TARIFF_ID, tariffId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_item, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Relies on the arguments set by newInstance.
        String tariffId = getArguments().getString(ARG_TARIFF_ID);
        Tariff tariff = Tariff.getTariffById(tariffId);
        // An unknown id leaves the texts and picture as the layout has them, but confirm still
        // returns that id.
        if (tariff != null) {
            tvTariffName.setText(tariff.getTariffName());
            tvTariffDesc.setText(tariff.getDescription());
            // A null or empty logo keeps the view's current image instead of loading an empty URI.
            if (tariff.getLogo() != null && !tariff.getLogo().isEmpty()) {
                simpleDraweeView.setImageURI(tariff.getLogo());
            }
        }
        btnTariffConfirm.setOnClickListener(v -> {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(TariffActivity.EXTRA_TARIFF_ID, tariffId));
            getActivity().finish();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the bindings made in onCreateView so the fields stop holding the destroyed
        // views.
        unbinder.unbind();
        super.onDestroyView();
    }
}
